package com.valtelin.mobile.android.gamekitfree;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings the screens read: shakeToRollEnabled, playSoundEffects, autoLoadingEnabled and
 * wakeLockEnabled.
 */
public class Preferences extends PreferenceActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.preferences);
	}
}
