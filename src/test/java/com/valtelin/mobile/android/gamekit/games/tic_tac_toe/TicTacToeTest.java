/*
 * Plays the tic-tac-toe GameActivity by clicking its board buttons and reads each button's
 * drawable back as a nine-character string, with the player as O and the AI as X. It also tests
 * Board's line and stalemate checks and AI's choice of move directly.
 */
package com.valtelin.mobile.android.gamekit.games.tic_tac_toe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.ImageButton;

import com.valtelin.mobile.android.gamekitfree.R;
import com.valtelin.mobile.android.gamekitfree.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TicTacToeTest {
	/**
	 * Indexed IDS[row][column]: letters name columns, digits name rows.
	 */
	private static final int[][] IDS = {
		{R.id.button_a1, R.id.button_b1, R.id.button_c1},
		{R.id.button_a2, R.id.button_b2, R.id.button_c2},
		{R.id.button_a3, R.id.button_b3, R.id.button_c3}};
	private GameActivity game;

	@Before
	public void start() {
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	private void tap(int row, int column) {
		game.findViewById(IDS[row][column]).performClick();
	}

	/** The board as its buttons show it, a row at a time: '.', 'O' or 'X'. */
	private String shown() {
		// Rows go top to bottom, each left to right, so a cell's index is row * 3 + column.
		String s = "";
		for (int[] row : IDS) {
			for (int id : row) {
				int image = Ui.image((ImageButton) game.findViewById(id));
				s += image == R.drawable.tictactoe_o ? 'O' : image == R.drawable.tictactoe_x ? 'X' : '.';
			}
		}
		return s;
	}

	@Test
	public void aiAnswersBlocksAndTakesTheWin() {
		tap(1, 1);
		assertEquals("....O...X", shown());
		// O at (0, 2) threatens the anti-diagonal; X blocks it at (2, 0).
		tap(0, 2);
		assertEquals("..O.O.X.X", shown());
		// X's move at (2, 1) both fills the bottom row and blocks O's middle column, and the win
		// is announced.
		tap(0, 1);
		assertEquals(".OO.O.XXX", shown());
		assertEquals("Victory!", Ui.title());
		assertEquals("X has won! Start a new game?", shadowOf(Ui.dialog()).getMessage().toString());
		Ui.press(AlertDialog.BUTTON_POSITIVE);
		// Who opens the new game is drawn; the AI, as X, opens in the centre.
		assertTrue(shown().matches("\\.{4}[.X]\\.{4}"));
	}

	@Test
	public void withTheAiOffTwoPlayersTakeTurnsToAStalemate() {
		Button toggle = game.findViewById(R.id.toggleAI);
		assertEquals("AI is ON", toggle.getText().toString());
		toggle.performClick();
		assertEquals("AI is OFF", toggle.getText().toString());
		// Turned on during X's turn, the AI moves at once.
		tap(0, 0);
		toggle.performClick();
		assertEquals("AI is ON", toggle.getText().toString());
		assertEquals("O...X....", shown());
		// With the AI off again, the seven taps alternate O and X, starting with O, and fill the
		// board with no line.
		toggle.performClick();
		int[][] moves = {{0, 2}, {0, 1}, {2, 1}, {2, 0}, {1, 0}, {1, 2}, {2, 2}};
		for (int[] m : moves)
			tap(m[0], m[1]);
		assertEquals("OXOOXXXOO", shown());
		assertEquals("Stalemate", Ui.title());
		// With the AI off, New Game leaves the board empty.
		Ui.menu(game, "New Game");
		assertEquals(".........", shown());
	}

	@Test
	public void boardFindsEveryLineAndTheFullBoard() {
		int[][][] lines = {
			{{0, 0}, {0, 1}, {0, 2}}, {{1, 0}, {1, 1}, {1, 2}}, {{2, 0}, {2, 1}, {2, 2}},
			{{0, 0}, {1, 0}, {2, 0}}, {{0, 1}, {1, 1}, {2, 1}}, {{0, 2}, {1, 2}, {2, 2}},
			{{0, 0}, {1, 1}, {2, 2}}, {{0, 2}, {1, 1}, {2, 0}}};
		for (int[][] line : lines) {
			// Runs over both marks, STATE_O through STATE_X.
			for (int mark = Board.STATE_O; mark <= Board.STATE_X; mark++) {
				Board b = new Board();
				// Two marks of a line are no win; the third mark is, and a won board also counts
				// as finished.
				for (int i = 0; i < 2; i++)
					b.setState(line[i][0], line[i][1], mark);
				assertFalse(b.checkVictory());
				b.setState(line[2][0], line[2][1], mark);
				assertTrue(b.checkVictory());
				assertTrue(b.isFinished());
				assertEquals(mark == Board.STATE_X ? "X" : "O", b.getVictor());
			}
		}
		Board b = new Board();
		// Raw marks fill the rows as 1 2 1, 1 2 2 and 2 1 1, so no row, column or diagonal holds
		// one mark three times; the full board is a stalemate and leaves the AI no move.
		int[] marks = {1, 2, 1, 1, 2, 2, 2, 1, 1};
		for (int i = 0; i < 9; i++) {
			assertFalse(b.checkStalemate());
			b.setState(i / 3, i % 3, marks[i]);
		}
		assertFalse(b.checkVictory());
		assertTrue(b.checkStalemate());
		assertNull(AI.getMove(b));
	}

	/**
	 * Builds a board from the nine-character form that shown() produces.
	 */
	private static Board board(String marks) {
		Board b = new Board();
		for (int i = 0; i < 9; i++) {
			if (marks.charAt(i) != '.')
				b.setState(i / 3, i % 3, marks.charAt(i) == 'X' ? Board.STATE_X : Board.STATE_O);
		}
		return b;
	}

	@Test
	public void aiOpensInTheCentreAndWinsBeforeBlocking() {
		assertArrayEquals(new int[] {1, 1}, AI.getMove(new Board()));
		assertArrayEquals(new int[] {1, 1}, AI.getMove(board("O........")));
		// With O in the centre, the AI takes a corner, where neither coordinate is 1.
		int[] corner = AI.getMove(board("....O...."));
		assertTrue(corner[0] != 1 && corner[1] != 1);
		// O threatens the left column, X can complete the right one.
		assertArrayEquals(new int[] {2, 2}, AI.getMove(board("..XO.XO..")));
		// O threatens the top row, so X blocks at (0, 2).
		assertArrayEquals(new int[] {0, 2}, AI.getMove(board("OO..X....")));
		// A tile that blocks two lines beats one that blocks one.
		assertArrayEquals(new int[] {2, 2}, AI.getMove(board(".XOOXOOO.")));
	}
}
