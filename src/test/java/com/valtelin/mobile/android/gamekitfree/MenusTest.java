/*
 * Drives the screens' options menus through Ui and checks where each item leads: Preferences and
 * Help open their screens, and Upgrade offers the market or reports that it is missing. The paid
 * flag removes the ads and the Upgrade item. The preferences test also checks that settings
 * changed on the Preferences screen reach a dice screen started afresh.
 */
package com.valtelin.mobile.android.gamekitfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {
	/**
	 * Both games have an activity named GameActivity, so they are told apart by full class name.
	 */
	private static final Class<?> TIC_TAC_TOE = com.valtelin.mobile.android.gamekit.games.tic_tac_toe.GameActivity.class;
	private static final Class<?> SLIDING_PUZZLE = com.valtelin.mobile.android.gamekit.games.slidingpuzzle.GameActivity.class;

	@SuppressWarnings("unchecked")
	private static Activity start(Class<?> screen) {
		return Robolectric.buildActivity((Class<Activity>) screen).setup().get();
	}

	/**
	 * Gives the class name of the activity that the titled menu item started, taking that intent
	 * off the queue; Ui.menu fails the test if no item has the title.
	 */
	private static String opened(Activity screen, String item) {
		Ui.menu(screen, item);
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void preferencesShowFourSettingsThatTheScreensFollow() {
		for (Class<?> screen : new Class<?>[] {DiceRoller.class, ScoreKeeper.class, GamesActivity.class, SLIDING_PUZZLE})
			assertEquals(Preferences.class.getName(), opened(start(screen), "Preferences"));
		// Clearing the dice screen's static fields lets it start as on a new launch. A die is
		// added through the dialog's third item and the result is saved, giving a state to load
		// later.
		Ui.newStart(DiceRoller.class, "dice", "listener");
		DiceRoller dice = (DiceRoller) start(DiceRoller.class);
		dice.findViewById(R.id.addDieButton).performClick();
		shadowOf(Ui.dialog()).clickOnItem(2);
		Ui.menu(dice, "Save");

		PreferenceActivity prefs = Robolectric.buildActivity(Preferences.class).setup().get();
		ListView settings = prefs.getListView();
		ShadowLooper.idleMainLooper();
		String[] keys = {"shakeToRollEnabled", "playSoundEffects", "autoLoadingEnabled", "wakeLockEnabled"};
		assertEquals(4, settings.getCount());
		for (int i = 0; i < 4; i++)
			assertEquals(keys[i], ((Preference) settings.getItemAtPosition(i)).getKey());
		// Rows 1 and 2 are playSoundEffects and autoLoadingEnabled, and clicking them flips both.
		// The restarted dice screen below is then expected to show a total of 1 and to create no
		// MediaPlayer on a roll.
		shadowOf(settings).performItemClick(1);
		shadowOf(settings).performItemClick(2);

		List<MediaPlayer> sounds = new ArrayList<MediaPlayer>();
		// Every source gets a 500 ms duration and no preparation delay, and each created player is
		// recorded, so an empty list means no sound was even set up.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(player));
		Ui.newStart(DiceRoller.class, "dice", "listener");
		dice = (DiceRoller) start(DiceRoller.class);
		assertEquals("Total: 1", ((TextView) dice.findViewById(R.id.totalDiceValue)).getText().toString());
		dice.findViewById(R.id.rollDiceButton).performClick();
		assertEquals(0, sounds.size());
	}

	@Test
	public void helpShowsTheHelpText() {
		for (Class<?> screen : new Class<?>[] {DiceRoller.class, ScoreKeeper.class, GamesActivity.class})
			assertEquals(HelpActivity.class.getName(), opened(start(screen), "Help"));
		Activity help = start(HelpActivity.class);
		assertEquals(help.getString(R.string.help_text), ((TextView) help.findViewById(R.id.helpText)).getText().toString());
		assertEquals(View.VISIBLE, help.findViewById(R.id.adBanner).getVisibility());
	}

	@Test
	public void upgradeOffersTheMarketFromEveryScreen() {
		for (Class<?> screen : new Class<?>[] {DiceRoller.class, ScoreKeeper.class, GamesActivity.class, TIC_TAC_TOE, SLIDING_PUZZLE}) {
			Activity activity = start(screen);
			Ui.menu(activity, "Upgrade");
			assertEquals("Upgrade to Premium Version?", Ui.title());
			assertEquals("For only $1.29, you can enjoy the app without ads and support its continued development!",
					shadowOf(Ui.dialog()).getMessage().toString());
			Ui.press(AlertDialog.BUTTON_POSITIVE);
			Intent market = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, market.getAction());
			assertEquals("market://search?q=pname:com.valtelin.mobile.android.gamekit", market.getDataString());
		}
	}

	@Test
	public void upgradeWithoutAMarketSaysSo() {
		// With activity checks on, starting an intent that no activity resolves throws
		// ActivityNotFoundException. Nothing here handles the market URI, so the screen must show
		// its error dialog.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Activity chest = start(GamesActivity.class);
		Ui.menu(chest, "Upgrade");
		Ui.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Error!", Ui.title());
		assertEquals("You don't have the marketplace installed.", shadowOf(Ui.dialog()).getMessage().toString());
	}

	@Test
	public void paidVersionShowsNoAdsAndNoUpgrade() {
		// IS_PAID_VERSION is static and outlives this test in the same JVM, so the finally block
		// restores false for the other tests.
		GameKitActivity.IS_PAID_VERSION = true;
		try {
			assertEquals(View.GONE, start(GameKitActivity.class).findViewById(R.id.banner_adview).getVisibility());
			assertEquals(View.GONE, start(HelpActivity.class).findViewById(R.id.adBanner).getVisibility());
			assertEquals(View.GONE, start(TIC_TAC_TOE).findViewById(R.id.banner_adview).getVisibility());
			for (Class<?> screen : new Class<?>[] {DiceRoller.class, ScoreKeeper.class, GamesActivity.class, TIC_TAC_TOE, SLIDING_PUZZLE}) {
				// Ui.menu without a title only builds the menu, so every item's title can be
				// checked.
				android.view.Menu menu = Ui.menu(start(screen));
				for (int i = 0; i < menu.size(); i++)
					assertNotEquals("Upgrade", menu.getItem(i).getTitle().toString());
			}
		} finally {
			GameKitActivity.IS_PAID_VERSION = false;
		}
	}
}
