package com.mobclix.android.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Mobclix ad SDK's banner, which no registry serves: a plain View that the
 * layouts inflate where the free version shows its ad. It fetches and shows no ads.
 */
public class MobclixMMABannerXLAdView extends View {
	public MobclixMMABannerXLAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
