/*
 * Exercises the score keeper screen as a person would. It adds players through the new-player
 * dialog, changes a selected row's score with the buttons or a typed value, deletes players by
 * long press, and sorts, clears, saves and loads from the menu. Each test starts from cleared
 * static state, and the helpers read rows back from the list view after the main looper idles.
 */
package com.valtelin.mobile.android.gamekitfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScoreKeeperTest {
	private ScoreKeeper screen;

	@Before
	public void newStart() {
		Ui.newStart(ScoreKeeper.class, "scores");
		ReflectionHelpers.setStaticField(ScoreKeeper.class, "playerCount", 0);
		start();
	}

	private void start() {
		screen = Robolectric.buildActivity(ScoreKeeper.class).setup().get();
	}

	private ListView list() {
		// Idling the main looper lets pending list updates reach the rows before they are read.
		ShadowLooper.idleMainLooper();
		return screen.findViewById(R.id.scoresListView);
	}

	/** Each row as "name=score". */
	private String rows() {
		// Rows are joined by single spaces, so an empty list reads as the empty string.
		ListView list = list();
		String rows = "";
		for (int i = 0; i < list.getChildCount(); i++) {
			rows += (i > 0 ? " " : "") + ((TextView) list.getChildAt(i).findViewById(R.id.nameLabel)).getText()
					+ "=" + ((TextView) list.getChildAt(i).findViewById(R.id.scoreValue)).getText();
		}
		return rows;
	}

	private int color(int row) {
		return ((ColorDrawable) list().getChildAt(row).findViewById(R.id.colorIcon).getBackground()).getColor();
	}

	/**
	 * A null name keeps the name the dialog offers. The colour is a spinner position: the tests
	 * show 0 as red, 1 as blue, 2 as green and 3 as rgb(255, 75, 250).
	 */
	private void newPlayer(String name, int color) {
		screen.findViewById(R.id.newPlayerButton).performClick();
		if (name != null)
			((EditText) shadowOf(Ui.dialog()).getView().findViewById(R.id.nameField)).setText(name);
		((Spinner) shadowOf(Ui.dialog()).getView().findViewById(R.id.colorSpinner)).setSelection(color);
		Ui.press(AlertDialog.BUTTON_POSITIVE);
	}

	private void button(int id) {
		screen.findViewById(id).performClick();
	}

	private void select(int row) {
		shadowOf(list()).performItemClick(row);
	}

	@Test
	public void newPlayerTakesTheOfferedNameAndColourButNoNameTwice() {
		assertEquals("You currently have no players.", ((TextView) screen.findViewById(R.id.noPlayersTooltip)).getText().toString());
		screen.findViewById(R.id.newPlayerButton).performClick();
		assertEquals("New Player", Ui.title());
		assertEquals("Player 1", ((EditText) shadowOf(Ui.dialog()).getView().findViewById(R.id.nameField)).getText().toString());
		// Pressing OK at once accepts the offered "Player 1" with the spinner's first colour, red.
		Ui.press(AlertDialog.BUTTON_POSITIVE);
		newPlayer(null, 1);
		assertEquals("Player 1=0 Player 2=0", rows());
		assertEquals(Color.RED, color(0));
		assertEquals(Color.BLUE, color(1));

		newPlayer("Player 1", 2);
		assertEquals("Error: Name Already Exists", Ui.title());
		assertEquals("Player 1=0 Player 2=0", rows());
	}

	@Test
	public void buttonsChangeTheSelectedScoreInItsRowAtOnce() {
		newPlayer("Ann", 0);
		newPlayer("Bob", 0);
		// No row is selected yet, so +1 changes nothing.
		button(R.id.plusOneButton);
		assertEquals("Ann=0 Bob=0", rows());
		select(1);
		// Bob's score view is taken before the presses, so the check shows that row updating in
		// place: 0 plus 1 gives 1, then +5 and -1 give 5.
		TextView bobsScore = list().getChildAt(1).findViewById(R.id.scoreValue);
		button(R.id.plusOneButton);
		assertEquals("1", bobsScore.getText().toString());
		button(R.id.plusFiveButton);
		button(R.id.minusOneButton);
		assertEquals("Ann=0 Bob=5", rows());

		button(R.id.xButton);
		// The x button's dialog view is the EditText itself, holding the current score; text that
		// is not a number, such as "lots", leaves the score at 42.
		EditText typed = (EditText) shadowOf(Ui.dialog()).getView();
		assertEquals("5", typed.getText().toString());
		typed.setText("42");
		Ui.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Ann=0 Bob=42", rows());
		button(R.id.xButton);
		((EditText) shadowOf(Ui.dialog()).getView()).setText("lots");
		Ui.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Ann=0 Bob=42", rows());
	}

	private void longPress(int row) {
		ListView list = list();
		// The long-click listener is called directly, with the row as both position and ID.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
		assertEquals("Delete Player?", Ui.title());
		Ui.press(AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void longPressDeletesOnlyThatPlayer() {
		newPlayer("Ann", 0);
		newPlayer("Bob", 0);
		newPlayer("Cy", 0);
		longPress(1);
		assertEquals("Ann=0 Cy=0", rows());
		// After Bob goes, Cy is row 1, so these calls remove Cy and then Ann.
		longPress(1);
		longPress(0);
		assertEquals("", rows());
		assertEquals("You currently have no players.", ((TextView) screen.findViewById(R.id.noPlayersTooltip)).getText().toString());
	}

	@Test
	public void sortClearSaveLoadAndAutoLoad() {
		newPlayer("Ann", 2);
		newPlayer("Bob", 3);
		newPlayer("Cy", 0);
		// Bob gets 5 and Cy 1, so sorting puts the highest score first: Bob=5, Cy=1, Ann=0.
		select(1);
		button(R.id.plusFiveButton);
		select(2);
		button(R.id.plusOneButton);
		Ui.menu(screen, "Sort");
		assertEquals("Bob=5 Cy=1 Ann=0", rows());
		Ui.menu(screen, "Save");
		Ui.menu(screen, "Clear");
		assertEquals("", rows());
		Ui.menu(screen, "Load");
		assertEquals("Bob=5 Cy=1 Ann=0", rows());
		assertEquals(Color.rgb(255, 75, 250), color(0));
		assertEquals(Color.GREEN, color(2));

		// A new start loads the saved players only with auto-load on.
		Ui.newStart(ScoreKeeper.class, "scores");
		start();
		assertEquals("", rows());
		PreferenceManager.getDefaultSharedPreferences(screen).edit().putBoolean("autoLoadingEnabled", true).commit();
		Ui.newStart(ScoreKeeper.class, "scores");
		start();
		assertEquals("Bob=5 Cy=1 Ann=0", rows());
		assertEquals(Color.RED, color(1));
		screen.findViewById(R.id.newPlayerButton).performClick();
		// The offered name continues after the three loaded players.
		assertEquals("Player 4", ((EditText) shadowOf(Ui.dialog()).getView().findViewById(R.id.nameField)).getText().toString());
	}

	@Test
	public void wakeLockSwitchedOffWhileTheScreenWasMadeAnewIsNoLongerHeld() {
		PreferenceManager.getDefaultSharedPreferences(screen).edit().putBoolean("wakeLockEnabled", true).commit();
		ActivityController<ScoreKeeper> controller = Robolectric.buildActivity(ScoreKeeper.class).setup();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		controller.pause().stop();
		PreferenceManager.getDefaultSharedPreferences(screen).edit().putBoolean("wakeLockEnabled", false).commit();
		controller.recreate().start().resume();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}
