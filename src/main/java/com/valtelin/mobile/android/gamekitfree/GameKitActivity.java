package com.valtelin.mobile.android.gamekitfree;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TabHost;

import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

/**
 * Tab host for the dice roller, score keeper and game chest screens.
 */
public class GameKitActivity extends TabActivity 
{
	
	/**
	 * Set in onCreate, so it is null until the first instance has been created.
	 */
	public static Resources res;
	/**
	 * Read by the other screens to hide ad banners and the Upgrade menu item.
	 */
	public static boolean IS_PAID_VERSION = false;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        
        //Increment the number of times this app has been opened
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences( this );
        
        // A missing key counts as zero, so the first launch stores 1.
        int appOpens = sharedPrefs.getInt("appOpens", 0) + 1;
        Editor prefsEditor = sharedPrefs.edit();
        prefsEditor.putInt("appOpens", appOpens);
        prefsEditor.commit();
        
        // The layout must be set before the banner can be looked up by id.
        setContentView(R.layout.main);
        
        //Hide the banner if this is the paid version
        if(IS_PAID_VERSION)
        	((MobclixMMABannerXLAdView) this.findViewById(R.id.banner_adview)).setVisibility(View.GONE);
        
        res = getResources(); // Resource object to get Drawables
        TabHost tabHost = getTabHost();  // The activity TabHost
        TabHost.TabSpec spec;  // Resusable TabSpec for each tab
        Intent intent;  // Reusable Intent for each tab
        
        // Create an Intent to launch an Activity for the tab (to be reused)
        intent = new Intent().setClass(this, DiceRoller.class);

        // Initialize a TabSpec for each tab and add it to the TabHost
        spec = tabHost.newTabSpec("diceroller").setIndicator("Dice",
                          res.getDrawable(R.drawable.menu_dice))
                      .setContent(intent);
        tabHost.addTab(spec);

        // Do the same for the other tabs
        intent = new Intent().setClass(this, ScoreKeeper.class);
        spec = tabHost.newTabSpec("scorekeeper").setIndicator("Scores",
        		res.getDrawable(android.R.drawable.ic_menu_week))
                    .setContent(intent);
        tabHost.addTab(spec);
        
        intent = new Intent().setClass(this, GamesActivity.class);
        spec = tabHost.newTabSpec("gamechest").setIndicator("Game Chest",
        		res.getDrawable(android.R.drawable.ic_menu_compass))
                    .setContent(intent);
        tabHost.addTab(spec);

        // Tab 0 is the dice roller, the first tab added.
        tabHost.setCurrentTab(0);
    }
	
	/**
	 * Called when this view is attached to a window.
	 * As all tab views are attached to the same window, this hook
	 * sets dithering and the pixel format for the entire tabbed activity
	 * without editing every layout in the app.
	 */
	@Override
	public void onAttachedToWindow() {
		try {
			super.onAttachedToWindow();
		} catch (Exception e) {
			// Failures are only printed, so the dither flag and pixel format below are still
			// applied.
			e.printStackTrace();
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		// RGBA_8888 paired with dithering applies to every tab, since they all share this window.
		getWindow().setFormat(PixelFormat.RGBA_8888);
	}
	
}
