/*
 * Shows the help layout and, when GameKitActivity.IS_PAID_VERSION is set, hides its ad banner; the
 * flag is read once here, so it must be set before this activity is created.
 */
package com.valtelin.mobile.android.gamekitfree;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

public class HelpActivity extends Activity {
	
	private Button closeButton ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.helpview);
        
        //Hide the banner if this is the paid version
        if(GameKitActivity.IS_PAID_VERSION)
        	((MobclixMMABannerXLAdView) this.findViewById(R.id.adBanner)).setVisibility(View.GONE);
    }

}
