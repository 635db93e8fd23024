/*
 * Plays the sliding puzzle GameActivity under Robolectric by touching its panel, and tests Puzzle
 * directly. Tests read and replace private state by name through ReflectionHelpers: the static
 * puzzle and images fields, and a Puzzle's tiles, holeX, holeY and image fields. Renaming any of
 * those fields breaks the tests. Every MediaPlayer created is collected in sounds to check the
 * slide sound.
 */
package com.valtelin.mobile.android.gamekit.games.slidingpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.valtelin.mobile.android.gamekitfree.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlidingPuzzleTest {
	private GameActivity game;
	private View panel;
	private List<MediaPlayer> sounds = new ArrayList<MediaPlayer>();

	@Before
	public void start() {
		// Every sound source reports a 200 ms length, which ShadowMediaPlayer needs before a
		// player can be prepared and played.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(player));
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		panel = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static Puzzle puzzle() {
		return ReflectionHelpers.getStaticField(GameActivity.class, "puzzle");
	}

	private static int[] hole(Puzzle p) {
		return new int[] {(Integer) ReflectionHelpers.getField(p, "holeX"), (Integer) ReflectionHelpers.getField(p, "holeY")};
	}

	/**
	 * Assumes a 4x4 board as wide as the panel and touches the centre of tile (x, y): on a
	 * 400-pixel panel, tile (1, 2) is hit at (150, 250). Only ACTION_DOWN is sent.
	 */
	private void tap(int x, int y) {
		int tile = panel.getWidth() / 4;
		panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x * tile + tile / 2, y * tile + tile / 2, 0));
	}

	private static Puzzle oneMoveFromSolved() {
		Puzzle p = new Puzzle(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
		int[][] tiles = new int[4][4];
		// Fills tiles[x][y] with y * 4 + x + 1, the solved order, so tiles[3][3] is 16.
		for (int i = 0; i < 16; i++)
			tiles[i % 4][i / 4] = i + 1;
		// Swapping 15 and 16 puts the hole, numbered 16, at (2, 3) with tile 15 to its right, one
		// slide from solved.
		tiles[3][3] = 15;
		tiles[2][3] = 16;
		ReflectionHelpers.setField(p, "tiles", tiles);
		ReflectionHelpers.setField(p, "holeX", 2);
		ReflectionHelpers.setField(p, "holeY", 3);
		return p;
	}

	@Test
	public void drawsTheShuffledBoardWithMovesAndTime() {
		assertFalse(puzzle().checkVictory());
		int w = panel.getWidth();
		Bitmap screen = Bitmap.createBitmap(w, w + 80, Bitmap.Config.ARGB_8888);
		((GameActivity.Panel) panel).onDraw(new Canvas(screen));
		int[] hole = hole(puzzle());
		int tile = w / 4;
		assertEquals(Color.DKGRAY, screen.getPixel(hole[0] * tile + tile / 2, hole[1] * tile + tile / 2));
		// The picture's pixels fill the board; the white text of moves and time stands below it.
		int background = ((Bitmap) ReflectionHelpers.getField(puzzle(), "image")).getPixel(0, 0);
		int picture = 0, white = 0;
		for (int y = 0; y < w + 80; y++) {
			for (int x = 0; x < w; x++) {
				picture += y < w && screen.getPixel(x, y) == background ? 1 : 0;
				white += y >= w && screen.getPixel(x, y) == Color.WHITE ? 1 : 0;
			}
		}
		// More than an eighth of the board must match the picture's top-left pixel, and more than
		// 50 pixels of the 80-pixel strip below it must be white.
		assertTrue(picture > w * w / 8);
		assertTrue(white > 50);
	}

	@Test
	public void tapSlidesATileNextToTheHoleOnly() {
		int[] hole = hole(puzzle());
		// This tile differs from the hole in both row and column, so it is never next to it; it
		// must not move, count or sound.
		tap(hole[0] == 0 ? 2 : 0, hole[1] == 0 ? 2 : 0);
		assertEquals(0, puzzle().getMoveCount());
		assertEquals(0, sounds.size());
		// The hole's left neighbour, or its right one when the hole is in column 0.
		int x = hole[0] == 0 ? 1 : hole[0] - 1;
		tap(x, hole[1]);
		assertEquals(1, puzzle().getMoveCount());
		assertEquals(x, hole(puzzle())[0]);
		assertTrue(shadowOf(sounds.get(0)).isReallyPlaying());
		// With no sound player to be had, the tile still slides.
		ShadowMediaPlayer.resetStaticState();
		tap(hole[0], hole[1]);
		assertEquals(2, puzzle().getMoveCount());
		assertEquals(hole[0], hole(puzzle())[0]);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(sounds.get(0)).getState());
	}

	@Test
	public void solvedBoardOffersANewGame() {
		ReflectionHelpers.setStaticField(GameActivity.class, "puzzle", oneMoveFromSolved());
		// Tile 15 slides into the hole and solves the board.
		tap(3, 3);
		assertEquals("You've won! Start a new game?", shadowOf(Ui.dialog()).getMessage().toString());
		Ui.press(android.app.AlertDialog.BUTTON_POSITIVE);
		assertFalse(puzzle().checkVictory());
	}

	@Test
	public void newGameAndSelectImage() {
		Puzzle first = puzzle();
		Ui.menu(game, "New Game");
		assertNotSame(first, puzzle());
		Ui.menu(game, "Select Image");
		assertEquals(Puzzle.names.length, shadowOf(Ui.dialog()).getAdapter().getCount());
		// Picking image i must make the puzzle use that very bitmap from images, not a copy.
		for (int i = 0; i < 4; i++) {
			Ui.menu(game, "Select Image");
			shadowOf(Ui.dialog()).clickOnItem(i);
			Bitmap[] images = ReflectionHelpers.getStaticField(GameActivity.class, "images");
			assertSame(images[i], ReflectionHelpers.getField(puzzle(), "image"));
		}
	}

	@Test
	public void puzzleMovesOnlyNextToTheHoleAndKnowsWhenSolved() {
		Puzzle p = oneMoveFromSolved();
		assertFalse(p.checkVictory());
		// With the hole at (2, 3), a diagonal tile, a tile two columns away and the hole itself
		// are each refused, and no move is counted.
		assertFalse(p.move(3, 2));
		assertFalse(p.move(0, 3));
		assertFalse(p.move(2, 3));
		assertEquals(0, p.getMoveCount());
		// Tile 14 slides right, then back, then tile 15 slides left to solve the board: three
		// moves.
		assertTrue(p.move(1, 3));
		assertTrue(p.move(2, 3));
		assertTrue(p.move(3, 3));
		assertEquals(3, p.getMoveCount());
		assertTrue(p.checkVictory());
	}
}
