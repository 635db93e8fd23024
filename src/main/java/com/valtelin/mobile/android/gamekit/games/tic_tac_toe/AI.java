package com.valtelin.mobile.android.gamekit.games.tic_tac_toe;

import android.util.Log;

/**
 * Picks a move for X. Board value 2 is the AI's own mark and 1 the opponent's, matching Board's
 * STATE_X and STATE_O.
 */
public class AI {
	private static final int BLANK = 0;
	private static final int ENEMY = 1;
	private static final int ALLY = 2;
	/**
	 * Snapshot read by getGreatMove. It is replaced on every getMove call, so getMove must run
	 * before getGreatMove.
	 */
	private static Board boardCopy;

	/**
	 * Returns {row, column}, or null once the board is finished. With all nine tiles free it opens
	 * in the centre.
	 */
	public static int[] getMove(Board b) {

		int tiles = b.getTilesLeft();
		int x = 0;
		int y = 0;
		boardCopy = b.copy();

		int[] move = { 0, 0 };

		if (b.isFinished()) {
			move = null;
		} else if (tiles == 9) {
			move[0] = 1;
			move[1] = 1;
		} else if (tiles == 8) {
			if (b.getState(1, 1) == BLANK) {
				move[0] = 1;
				move[1] = 1;
			} else {
				move[0] = 2;
				move[1] = 2;
			}
		} else {
			int[] greatMove = getGreatMove();

			if (null == greatMove) {
				// No winning or blocking move: take the last blank tile.
				for (x = 0; x < 3; x++) {
					for (y = 0; y < 3; y++) {
						// The scan is row-major, so with blanks at (0,2) and (2,1) the chosen tile
						// is (2,1).
						if (BLANK == b.getState(x, y)) {
							move[0] = x;
							move[1] = y;
						}
					}
				}
				Log.v("asdf", "Used a random.");
			} else {
				move = greatMove;
			}
		}

		return move;
	}

	/**
	 * Returns the first tile that completes an AI line, checking rows, columns, then both
	 * diagonals. Failing that, it returns the blank that blocks the most opponent lines, or null
	 * if none does. A win anywhere beats any block because blocks are only tallied until the end.
	 */
	private static int[] getGreatMove() {
		int i = 0;
		int j = 0;

		int enemyCount = 0;
		int allyCount = 0;
		int blankCount = 0;

		int[] blankTile = new int[2];
		int[][] moveValue = new int[3][3];

		// FIRST LET'S FIND ALL THE OBVIOUS BLOCKING MOVES!
		for (int x = 0; x < 3; x++) {
			for (int y = 0; y < 3; y++) {
				moveValue[x][y] = 0;
			}
		}

		// Check horizontals
		for (i = 0; i < 3; i++) {

			enemyCount = 0;
			allyCount = 0;
			blankCount = 0;
			// Reset to -1 so a full line leaves no stale tile. The win and block checks also
			// require exactly one blank.
			blankTile[0] = blankTile[1] = -1;

			for (j = 0; j < 3; j++) {
				switch (boardCopy.getState(i, j)) {
				case ENEMY:
					enemyCount++;
					break;

				case ALLY:
					allyCount++;
					break;

				case BLANK:
					blankTile[0] = i;
					blankTile[1] = j;
					blankCount++;
					break;
				}
			}

			// We can go for the win right now.
			if (2 == allyCount && 1 == blankCount) {
				return blankTile;
			}

			// We must block the enemy!
			if (2 == enemyCount && 1 == blankCount) {
				// A tile that blocks two lines scores 2 and beats any single block. An example is
				// a corner shared by an opponent pair in its row and another in its column.
				moveValue[blankTile[0]][blankTile[1]]++;
			}
		}

		// Check verticals
		for (i = 0; i < 3; i++) {

			enemyCount = 0;
			allyCount = 0;
			blankCount = 0;
			blankTile[0] = blankTile[1] = -1;

			for (j = 0; j < 3; j++) {
				switch (boardCopy.getState(j, i)) {
				case ENEMY:
					enemyCount++;
					break;

				case ALLY:
					allyCount++;
					break;

				case BLANK:
					blankTile[0] = j;
					blankTile[1] = i;
					blankCount++;
					break;
				}
			}

			// We can go for the win right now.
			if (2 == allyCount && 1 == blankCount) {
				return blankTile;
			}

			// We must block the enemy!
			if (2 == enemyCount && 1 == blankCount) {
				moveValue[blankTile[0]][blankTile[1]]++;
			}
		}

		// Check diagonal 1
		enemyCount = 0;
		allyCount = 0;
		blankCount = 0;
		blankTile[0] = blankTile[1] = -1;

		for (i = 0; i < 3; i++) {
			switch (boardCopy.getState(i, i)) {
			case ALLY:
				allyCount++;
				break;
			case ENEMY:
				enemyCount++;
				break;
			case BLANK:
				blankTile[0] = i;
				blankTile[1] = i;
				blankCount++;
				break;
			}
		}

		// We can go for the win right now.
		if (2 == allyCount && 1 == blankCount) {
			return blankTile;
		}

		// We must block the enemy!
		if (2 == enemyCount && 1 == blankCount) {
			moveValue[blankTile[0]][blankTile[1]]++;
		}

		// Check diagonal 2
		enemyCount = 0;
		allyCount = 0;
		blankCount = 0;
		blankTile[0] = blankTile[1] = -1;

		for (i = 0; i < 3; i++) {
			switch (boardCopy.getState(i, 2 - i)) {
			case ALLY:
				allyCount++;
				break;
			case ENEMY:
				enemyCount++;
				break;
			case BLANK:
				blankTile[0] = i;
				blankTile[1] = 2 - i;
				blankCount++;
				break;
			}
		}

		// We can go for the win right now.
		if (2 == allyCount && 1 == blankCount) {
			return blankTile;
		}

		// We must block the enemy!
		if (2 == enemyCount && 1 == blankCount) {
			moveValue[blankTile[0]][blankTile[1]]++;
		}

		// Choose the greatest move, blockwise.
		int greatValue = 0;
		int g_i = -1;
		int g_j = -1;

		for (int x = 0; x < 3; x++) {
			for (int y = 0; y < 3; y++) {
				if (BLANK == boardCopy.getState(x, y)) {
					// Strict > keeps the first tile in row-major order among equal scores.
					if (moveValue[x][y] > greatValue) {
						g_i = x;
						g_j = y;
						greatValue = moveValue[x][y];
					}
				}
			}
		}

		// If we have no blocks at all, return null and let the caller pick a tile.
		if (-1 == g_i) {
			return null;
		} else {
			// A fresh array, since blankTile was reused across all the line scans.
			blankTile = new int[2];
			blankTile[0] = g_i;
			blankTile[1] = g_j;
			return blankTile;
		}
	}

}
