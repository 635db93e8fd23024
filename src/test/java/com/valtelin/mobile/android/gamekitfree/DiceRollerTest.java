/*
 * Drives the DiceRoller screen under Robolectric through its buttons, menu, dialogs and
 * preferences. It reads the dice back from the table's cells, the total and tooltip labels, and
 * the static dice list. Die types are picked by index in the add-die dialog: 0 is the coin, 1 to 4
 * are dice of 4, 6, 8 and 10 sides, 5 is the ten-sided die that counts tens, and 6 and 7 are dice
 * of 12 and 20 sides. Sensor readings, sound players and wake locks come from Robolectric shadows.
 */
package com.valtelin.mobile.android.gamekitfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiceRollerTest {
	private SharedPreferences prefs;
	private DiceRoller screen;
	private ActivityController<DiceRoller> controller;

	@Before
	public void newStart() {
		// Before each test, DiceRoller starts afresh through Ui.newStart, given the field names
		// dice, listener and wakeLock; dice is static, as dice() reads it.
		Ui.newStart(DiceRoller.class, "dice", "listener", "wakeLock");
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private DiceRoller start() {
		// Keeps the controller so tests can take the screen through pause, stop, resume and
		// recreate.
		controller = Robolectric.buildActivity(DiceRoller.class).setup();
		return screen = controller.get();
	}

	private void addDie(int type) {
		// Opens the add-die dialog and picks the type at that index.
		screen.findViewById(R.id.addDieButton).performClick();
		shadowOf(Ui.dialog()).clickOnItem(type);
	}

	/**
	 * Collects the cells in reading order: row by row, each left to right.
	 */
	private List<ViewGroup> cells() {
		List<ViewGroup> cells = new ArrayList<ViewGroup>();
		ViewGroup table = screen.findViewById(R.id.diceTableLayout);
		for (int r = 0; r < table.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) table.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++)
				cells.add((ViewGroup) row.getChildAt(c));
		}
		return cells;
	}

	private int[] faces() {
		List<ViewGroup> cells = cells();
		int[] faces = new int[cells.size()];
		for (int i = 0; i < faces.length; i++)
			faces[i] = Ui.image((ImageView) cells.get(i).findViewById(R.id.dieImage));
		return faces;
	}

	private String total() {
		return ((TextView) screen.findViewById(R.id.totalDiceValue)).getText().toString();
	}

	private String tooltip() {
		return ((TextView) screen.findViewById(R.id.noDiceTooltip)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	private static List<Die> dice() {
		return (List<Die>) ReflectionHelpers.getStaticField(DiceRoller.class, "dice");
	}

	private CheckBox box(int cell) {
		return cells().get(cell).findViewById(R.id.dieCheckbox);
	}

	@Test
	public void addDieOffersEightTypesAndAddsEach() {
		start();
		assertEquals("You currently have no dice.", tooltip());
		screen.findViewById(R.id.addDieButton).performClick();
		assertEquals(8, shadowOf(Ui.dialog()).getItems().length);
		for (int type = 0; type < 8; type++)
			addDie(type);
		// Each new die shows its first face; for the coin, that is heads.
		int[] first = {R.drawable.coin_heads, R.drawable.die4_1, R.drawable.die6_1, R.drawable.die8_1,
				R.drawable.die10_1, R.drawable.die10b_1, R.drawable.die12_1, R.drawable.die20_1};
		assertArrayEquals(first, faces());
		// Every new die starts checked, which lets it take part in rolls.
		for (int i = 0; i < 8; i++)
			assertTrue(box(i).isChecked());
		// heads counts 2, the x10 die's 1 counts 10, the other six dice 1 each
		assertEquals("Total: 18", total());
		assertEquals("", tooltip());
	}

	@Test
	public void rollGivesFacesInRangeAndTheirSumWithSound() {
		List<MediaPlayer> sounds = new ArrayList<MediaPlayer>();
		// Each sound reports a 500 ms length so ShadowMediaPlayer can play it; every player
		// created is kept so the sounds can be counted.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(player));
		start();
		for (int type = 0; type < 8; type++)
			addDie(type);
		// Sides in the order the dice were added, types 0 to 7.
		int[] sides = {2, 4, 6, 8, 10, 10, 12, 20};
		for (int n = 0; n < 30; n++) {
			screen.findViewById(R.id.rollDiceButton).performClick();
			int sum = 0;
			for (int i = 0; i < 8; i++) {
				int up = dice().get(i).getSideUp();
				assertTrue(up >= 1 && up <= sides[i]);
				// The tens die counts ten times its face, and 0 when it shows 10: a 3 adds 30,
				// while a 10 adds nothing.
				sum += i == 5 ? (up == 10 ? 0 : up * 10) : up;
			}
			assertEquals("Total: " + sum, total());
		}
		// One sound player per roll: 30 rolls make 30 players, and the last is still playing.
		assertEquals(30, sounds.size());
		assertTrue(shadowOf(sounds.get(29)).isReallyPlaying());

		// Turned off while the screen still shows, so the next roll must make no sound; the
		// setting is taken at roll time.
		prefs.edit().putBoolean("playSoundEffects", false).commit();
		screen.findViewById(R.id.rollDiceButton).performClick();
		assertEquals(30, sounds.size());
	}

	@Test
	public void rollWithNoDiceAlerts() {
		start();
		screen.findViewById(R.id.rollDiceButton).performClick();
		assertEquals("Error: No dice!", Ui.title());
		assertEquals("Total: 0", total());
	}

	@Test
	public void lockedDieKeepsItsFaceAndCheckAllUnlocks() {
		start();
		for (int i = 0; i < 4; i++)
			addDie(7);
		// Unchecking the box locks the die, so over 20 rolls it keeps face 1.
		box(0).performClick();
		assertFalse(box(0).isChecked());
		boolean othersMoved = false;
		for (int n = 0; n < 20; n++) {
			screen.findViewById(R.id.rollDiceButton).performClick();
			assertEquals(R.drawable.die20_1, faces()[0]);
			// The second d20 would show 1 after all 20 rolls only at odds of (1/20)^20, so
			// othersMoved ends true.
			othersMoved |= faces()[1] != R.drawable.die20_1;
		}
		assertTrue(othersMoved);
		Ui.menu(screen, "Check All");
		assertTrue(box(0).isChecked());
		// Rolls until the unlocked die leaves face 1, at most 20 times.
		for (int n = 0; n < 20 && faces()[0] == R.drawable.die20_1; n++)
			screen.findViewById(R.id.rollDiceButton).performClick();
		assertNotEquals(R.drawable.die20_1, faces()[0]);
	}

	@Test
	public void tapDeletesThatDieAndOthersKeepTheirFaces() {
		start();
		// A d6, a d20 and a d8.
		addDie(2);
		addDie(7);
		addDie(3);
		screen.findViewById(R.id.rollDiceButton).performClick();
		int[] before = faces();
		// Tapping a cell asks before deleting; yes removes the middle die, and the outer two keep
		// their rolled faces.
		cells().get(1).performClick();
		assertEquals("Delete this die?", Ui.title());
		Ui.press(AlertDialog.BUTTON_POSITIVE);
		assertArrayEquals(new int[] {before[0], before[2]}, faces());
		assertEquals(2, dice().size());

		// Deleting the last two dice brings the no-dice tooltip back.
		cells().get(0).performClick();
		Ui.press(AlertDialog.BUTTON_POSITIVE);
		cells().get(0).performClick();
		Ui.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, cells().size());
		assertEquals("You currently have no dice.", tooltip());
	}

	@Test
	public void clearEmptiesTheTable() {
		start();
		addDie(2);
		addDie(4);
		Ui.menu(screen, "Clear");
		assertEquals(0, cells().size());
		assertEquals("You currently have no dice.", tooltip());
		assertEquals("Total: 0", total());
	}

	@Test
	public void saveThenLoadAndAutoLoadRestoreTheDice() {
		start();
		// A coin, the tens die and a d20, rolled first so that Load must bring back faces and not
		// only types.
		addDie(0);
		addDie(5);
		addDie(7);
		screen.findViewById(R.id.rollDiceButton).performClick();
		int[] saved = faces();
		String savedTotal = total();
		Ui.menu(screen, "Save");
		Ui.menu(screen, "Clear");
		Ui.menu(screen, "Load");
		assertArrayEquals(saved, faces());
		assertEquals(savedTotal, total());

		// Without auto-load a new start shows no dice; with it, the saved ones.
		Ui.newStart(DiceRoller.class, "dice");
		start();
		assertEquals(0, cells().size());
		prefs.edit().putBoolean("autoLoadingEnabled", true).commit();
		Ui.newStart(DiceRoller.class, "dice");
		start();
		assertArrayEquals(saved, faces());
		assertEquals(savedTotal, total());
	}

	@Test
	public void presetsLoadTheirDiceAndCreatePresetAddsOne() {
		start();
		Ui.menu(screen, "Use Preset");
		assertArrayEquals(new CharSequence[] {"Board Game", "Yahtzee", "D&D"}, shadowOf(Ui.dialog()).getItems());
		// Index 1 of the three built-in presets gives five dice.
		shadowOf(Ui.dialog()).clickOnItem(1);
		assertEquals(5, cells().size());
		Ui.menu(screen, "Use Preset");
		// D&D loads seven dice, with the tens die before the plain ten-sided one.
		shadowOf(Ui.dialog()).clickOnItem(2);
		assertArrayEquals(new int[] {R.drawable.die4_1, R.drawable.die6_1, R.drawable.die8_1, R.drawable.die10b_1,
				R.drawable.die10_1, R.drawable.die12_1, R.drawable.die20_1}, faces());
		Ui.menu(screen, "Use Preset");
		shadowOf(Ui.dialog()).clickOnItem(0);
		assertEquals("Total: 2", total());

		Ui.menu(screen, "Clear");
		addDie(7);
		addDie(5);
		// The dice are rolled, yet the preset keeps only their types: loading it shows first
		// faces.
		screen.findViewById(R.id.rollDiceButton).performClick();
		Ui.menu(screen, "Create Preset");
		((EditText) shadowOf(Ui.dialog()).getView().findViewById(R.id.nameField)).setText("Mine");
		Ui.press(AlertDialog.BUTTON_POSITIVE);
		Ui.menu(screen, "Clear");
		Ui.menu(screen, "Use Preset");
		// A new preset follows the three built-ins, at index 3.
		assertEquals("Mine", shadowOf(Ui.dialog()).getItems()[3].toString());
		shadowOf(Ui.dialog()).clickOnItem(3);
		assertArrayEquals(new int[] {R.drawable.die20_1, R.drawable.die10b_1}, faces());

		// A preset made with no dice on the table clears the table.
		Ui.menu(screen, "Clear");
		Ui.menu(screen, "Create Preset");
		((EditText) shadowOf(Ui.dialog()).getView().findViewById(R.id.nameField)).setText("None");
		Ui.press(AlertDialog.BUTTON_POSITIVE);
		addDie(7);
		Ui.menu(screen, "Use Preset");
		// Index 4 is the empty preset made above; loading it removes the d20 just added.
		shadowOf(Ui.dialog()).clickOnItem(4);
		assertEquals(0, cells().size());
	}

	/**
	 * Sends one accelerometer reading of (x, 0, 9.8), turning its time in ms into the ns that
	 * sensor timestamps use.
	 */
	private void reading(SensorManager sensors, Sensor sensor, long ms, float x) {
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
				.setValues(new float[] {x, 0f, 9.8f}).setTimestamp(ms * 1000000L).build());
	}

	/** Strong changes back and forth, each soon after the last; returns the time after them. */
	private long shake(SensorManager sensors, Sensor sensor, long ms) {
		// Readings come at 100 ms steps and alternate 15 and -5 on x, so each is 20 from the last.
		// The returned time is a second after the fourth reading, so a later shake starts well
		// apart from this one.
		for (int i = 0; i < 4; i++)
			reading(sensors, sensor, ms += 100, i % 2 == 0 ? 15f : -5f);
		return ms + 1000;
	}

	@Test
	public void shakeRollsOnlyWhenShakenAndEnabled() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		// Off at the start, then switched on in Preferences: shaking works on return.
		prefs.edit().putBoolean("shakeToRollEnabled", false).commit();
		// Six d20s, so a roll almost surely changes some face.
		start();
		for (int i = 0; i < 6; i++)
			addDie(7);
		prefs.edit().putBoolean("shakeToRollEnabled", true).commit();
		controller.pause().stop().restart().start().resume();
		int[] before = faces();
		// At rest, then a single jolt and its rebound: no roll.
		for (int i = 0; i < 5; i++)
			reading(sensors, accelerometer, i * 100, 0f);
		// A jolt to 15 and back to 0 gives two strong changes of 15 each, 100 ms apart, and no
		// roll may follow.
		reading(sensors, accelerometer, 600, 15f);
		reading(sensors, accelerometer, 700, 0f);
		assertArrayEquals(before, faces());
		// The first reading, at 2100 ms, comes 1400 ms after the jolt; three more strong changes
		// follow 100 ms apart, and the dice roll.
		long t = shake(sensors, accelerometer, 2000);
		assertFalse(Arrays.equals(before, faces()));

		// After a turn of the phone the new screen rolls, and shows the sum of its faces.
		controller.recreate();
		screen = controller.get();
		before = faces();
		t = shake(sensors, accelerometer, t);
		assertFalse(Arrays.equals(before, faces()));
		int sum = 0;
		for (Die die : dice())
			sum += die.getSideUp();
		// With only d20s on the table, the total is the plain sum of the sides up.
		assertEquals("Total: " + sum, total());

		// Turned off with no pause or resume in between, so shaking must no longer roll.
		prefs.edit().putBoolean("shakeToRollEnabled", false).commit();
		int[] still = faces();
		shake(sensors, accelerometer, t);
		assertArrayEquals(still, faces());
	}

	@Test
	public void wakeLockHeldWhileTheScreenShows() {
		prefs.edit().putBoolean("wakeLockEnabled", true).commit();
		ActivityController<DiceRoller> controller = Robolectric.buildActivity(DiceRoller.class).setup();
		// The lock is held once the screen is resumed, let go on pause and stop, and taken again
		// on return.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		controller.pause().stop();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		controller.restart().start().resume();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// After a recreate, the latest lock is held as well.
		controller.recreate();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

		// Switched off in Preferences while the screen, away, was made anew: no lock on return.
		controller.pause().stop();
		prefs.edit().putBoolean("wakeLockEnabled", false).commit();
		controller.recreate().start().resume();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}
