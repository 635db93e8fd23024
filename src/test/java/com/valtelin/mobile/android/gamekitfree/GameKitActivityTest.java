/*
 * Launches the main tabbed screen and checks each of its three tabs: its label, that it can be
 * found again by its tag, and that its intent names a screen class which shows its main view when
 * started with that intent. It ends by checking that the free-version banner is visible and that
 * this single start recorded one open under "appOpens".
 */
package com.valtelin.mobile.android.gamekitfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its launcher does, then each tab's activity from its recorded intent.
 */
@RunWith(RobolectricTestRunner.class)
public class GameKitActivityTest {
	@Test
	public void startShowsThreeTabsThatOpenTheirScreens() throws Exception {
		GameKitActivity app = Robolectric.buildActivity(GameKitActivity.class).setup().get();
		TabHost tabHost = app.getTabHost();
		String[] labels = {"Dice", "Scores", "Game Chest"};
		// The three arrays run in tab order: index i gives the tab's label, the class its intent
		// must name, and a view that class must show.
		Class<?>[] screens = {DiceRoller.class, ScoreKeeper.class, GamesActivity.class};
		int[] layouts = {R.id.diceTableLayout, R.id.scoresListView, R.id.gamesListView};
		for (int i = 0; i < 3; i++) {
			tabHost.setCurrentTab(i);
			// The shadow reports the spec of the current tab, so setCurrentTab must run first.
			TabHost.TabSpec spec = shadowOf(tabHost).getCurrentTabSpec();
			assertEquals(labels[i], shadowOf(spec).getIndicatorLabel());
			// A screen made anew finds its tab again by the tag.
			assertSame(spec, shadowOf(tabHost).getSpecByTag(spec.getTag()));
			Intent intent = shadowOf(spec).getContentAsIntent();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			@SuppressWarnings("unchecked")
			Activity screen = Robolectric.buildActivity((Class<Activity>) screens[i], intent).setup().get();
			assertEquals(View.VISIBLE, screen.findViewById(layouts[i]).getVisibility());
			System.out.println("Tab \"" + labels[i] + "\" opened " + screen.getClass().getSimpleName());
		}
		assertEquals(View.VISIBLE, app.findViewById(R.id.banner_adview).getVisibility());
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("appOpens", 0));
	}
}
