package com.valtelin.mobile.android.gamekit.games.tic_tac_toe;

/**
 * Represents the Tic Tac Toe "object"
 * 
 */
public class Board {
	public static final int STATE_BLANK = 0;
	public static final int STATE_O = 1;
	public static final int STATE_X = 2;

	private int[][] grid;
	private boolean isFinished = false;
	private boolean isXVictor = false;
	/**
	 * Counts accepted setState calls, not blank cells; checkStalemate relies on it.
	 */
	private int tilesLeft = 9;

	/* ========== CONSTRUCTORS ========== */
	public Board() {
		grid = new int[3][3];
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				// Default state is blank.
				grid[i][j] = STATE_BLANK;
			}
		}
	}

	/* ========== GETTERS/SETTERS ========== */

	public Board copy() {

		Board b = new Board();

		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				b.setState(i, j, grid[i][j]);
			}
		}

		return b;
	}
	
	public int getTilesLeft() {
		return tilesLeft;
	}
	
	public int getState(int x, int y) {
		return grid[x][y];
	}

	/**
	 * Values above STATE_X are ignored. Each accepted call uses up one tile even if the cell was
	 * already filled, so callers check for a blank first.
	 */
	public void setState(int x, int y, int state) {
		if (state <= STATE_X) {
			tilesLeft--;
			grid[x][y] = state;
		}
	}

	public boolean isFinished() {
		return isFinished;
	}

	public boolean isXVictor() {
		return isXVictor;
	}

	/**
	 * Only meaningful after checkVictory returned true; otherwise it reports "O".
	 */
	public String getVictor() {
		return isXVictor ? "X" : "O";
	}
	
	/* ========== UTILITIES ========== */

	/**
	 * Checks to see if a victory condition has been achieved.
	 * 
	 * @return true if a player has won
	 */
	public boolean checkVictory() {

		// Check horizontals
		for (int i = 0; i < 3; i++) {
			if (grid[i][0] != STATE_BLANK && grid[i][0] == grid[i][1]
					&& grid[i][1] == grid[i][2]) {
				if (grid[i][0] == STATE_X) {
					isXVictor = true;
				}
				isFinished = true;
				return true;
			}
		}

		// Check verticals
		for (int i = 0; i < 3; i++) {
			if (grid[0][i] != STATE_BLANK && grid[0][i] == grid[1][i]
					&& grid[1][i] == grid[2][i]) {
				if (grid[0][i] == STATE_X) {
					isXVictor = true;
				}
				isFinished = true;
				return true;
			}
		}

		boolean isVictorious = false;

		// Check diagonals
		if (grid[0][0] != STATE_BLANK && grid[0][0] == grid[1][1]
				&& grid[1][1] == grid[2][2]) {
			if (grid[0][0] == STATE_X) {
				isXVictor = true;
			}
			isFinished = true;
			isVictorious = true;
		} else if (grid[0][2] != STATE_BLANK && grid[0][2] == grid[1][1]
				&& grid[1][1] == grid[2][0]) {
			if (grid[0][2] == STATE_X) {
				isXVictor = true;
			}
			isFinished = true;
			isVictorious = true;
		}

		return isVictorious;
	}

	/**
	 * Checks to see if this board is in a stalemate condition.
	 * 
	 * @return true if no tiles are left
	 */
	public boolean checkStalemate() {
		if (tilesLeft == 0) {
			// Stalemate.
			isFinished = true;
			return true;

		} else {
			// Not finished. Game can continue.
			return false;
		}
	}

}
