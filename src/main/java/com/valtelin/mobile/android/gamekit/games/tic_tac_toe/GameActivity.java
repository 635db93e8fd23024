/*
 * Runs the tic-tac-toe screen: each of the nine image buttons sends its cell to processTurn, which
 * writes the mark into the shared board, checks for a win or a full board, and then flips the
 * turn. When the AI is on and it is X's turn, aiTurn asks AI.getMove for a cell and feeds it back
 * through processTurn, so human and AI moves follow the same path. newGame replaces the board,
 * picks the first player at random and blanks every button image.
 */
package com.valtelin.mobile.android.gamekit.games.tic_tac_toe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.mobclix.android.sdk.MobclixMMABannerXLAdView;
import com.valtelin.android.common.UpgradeDialog;
import com.valtelin.mobile.android.gamekitfree.GameKitActivity;
import com.valtelin.mobile.android.gamekitfree.R;

import java.util.Random;

public class GameActivity extends Activity {
	/* CONSTANTS */
	public final int MENU_NEWGAME = 0;
	public final int MENU_UPGRADE = 1;
	
	/**
	 * False means O moves next. The AI only ever plays X, and AI.getMove treats value 2 (STATE_X)
	 * as its own side.
	 */
	private boolean isXTurn = false;
	private ImageButton buttons[][];
	/**
	 * The board is static and so shared by every instance of this activity; onCreate and newGame
	 * each replace it.
	 */
	private static Board board;
	private boolean isAIPlaying = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.games_tictactoe);
		
		// The paid build hides the ad banner.
		if (GameKitActivity.IS_PAID_VERSION) {
			MobclixMMABannerXLAdView banner = (MobclixMMABannerXLAdView)findViewById(R.id.banner_adview);
			banner.setVisibility(View.GONE);
		}
		
		board = new Board();
		
		final Button toggleButton = (Button)findViewById(R.id.toggleAI);
		toggleButton.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				isAIPlaying = !isAIPlaying;
				if (isAIPlaying) {
					toggleButton.setText("AI is ON");
				
					// Make a move for the AI.
					if (isXTurn) {
						// Turning the AI on during X's turn makes it move at once instead of
						// waiting for a tap.
						aiTurn();
					}
				} else {
					toggleButton.setText("AI is OFF");
				}
			}
			
		});
		
		buttons = new ImageButton[3][3];
		// The first index picks the row (the digit in the id) and the second picks the column (the
		// letter), so button_c1 is buttons[0][2].
		buttons[0][0] = (ImageButton)findViewById(R.id.button_a1);
		buttons[0][1] = (ImageButton)findViewById(R.id.button_b1);
		buttons[0][2] = (ImageButton)findViewById(R.id.button_c1);
		buttons[1][0] = (ImageButton)findViewById(R.id.button_a2);
		buttons[1][1] = (ImageButton)findViewById(R.id.button_b2);
		buttons[1][2] = (ImageButton)findViewById(R.id.button_c2);
		buttons[2][0] = (ImageButton)findViewById(R.id.button_a3);
		buttons[2][1] = (ImageButton)findViewById(R.id.button_b3);
		buttons[2][2] = (ImageButton)findViewById(R.id.button_c3);
		
		for (int x = 0; x < 3; x++) {
			for (int y = 0; y < 3; y++) {
				// Copies the loop counters into final locals so that each listener keeps its own
				// cell.
				final int curX = x;
				final int curY = y;
				
				ImageButton button = buttons[x][y]; 
				button.setOnClickListener(new ImageButton.OnClickListener() {
					public void onClick(View v) {
						// One of the nine buttons was clicked.
						processTurn(curX, curY);
					}
				});
			}
		}
		
	}

	private void processTurn(final int curX, final int curY) {
		// Taps on a filled cell, or on any cell once the game is finished, are ignored.
		if (board.getState(curX, curY) == Board.STATE_BLANK && !board.isFinished()) {
			if (isXTurn) {
				board.setState(curX, curY, Board.STATE_X);
				buttons[curX][curY].setImageResource(R.drawable.tictactoe_x);
			} else {
				board.setState(curX, curY, Board.STATE_O);
				buttons[curX][curY].setImageResource(R.drawable.tictactoe_o);
			}
			
			if (board.checkVictory()) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle("Victory!");
				dialog.setMessage(board.getVictor() + " has won! Start a new game?");
				dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						newGame();						
					}
					
				});
				dialog.setNegativeButton("No Thanks", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// Do nothing.
					}
					
				});
				dialog.show();
				
				
			} else if (board.checkStalemate()) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle("Stalemate");
				dialog.setMessage("No one wins this time. Start a new game?");
				dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						newGame();						
					}
					
				});
				dialog.setNegativeButton("No Thanks", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// Do nothing.
					}
					
				});
				dialog.show();
				
			}
			
			// The turn flips even after a win or stalemate. The AI call that can follow is
			// harmless, because getMove returns null on a finished board.
			isXTurn = !isXTurn;
			
			// Make a move for the AI.
			if (isAIPlaying) {
				if (isXTurn) {
					// Recursion depth is one: the nested processTurn flips isXTurn back to false,
					// so it never calls aiTurn again.
					aiTurn();
				}
			}
		}
	}

	private void aiTurn() {
		// Returns a {row, column} pair, or null when the board is finished.
		int[] move = AI.getMove(board);

		if (move != null) {

			int x = move[0];
			int y = move[1];
			
			processTurn (x, y);
		}
	}
	
	private void newGame() {
		board = new Board(); // A fresh board!
		
		// Randomize who goes first.
		int firstPlayer = (new Random(System.currentTimeMillis())).nextInt(2);
		if (firstPlayer == 0) {
			isXTurn = false;	
		} else {
			isXTurn = true;
		}
		
		for (int x = 0; x < 3; x++) {
			for (int y = 0; y < 3; y++) {
				buttons[x][y].setImageResource(R.drawable.tictactoe_blank);
			}
		}
		
		// If the AI goes first.
		if (isXTurn && isAIPlaying) {
			// When X starts with the AI on, the AI places its first mark immediately, which is the
			// centre cell on an empty board.
			aiTurn();
		}
	}

	/* ========== MENU METHODS ========== */
	public boolean onCreateOptionsMenu(Menu menu) {
		
		MenuItem menuNewGame = menu.add(0, MENU_NEWGAME, 0, "New Game");
		menuNewGame.setIcon(android.R.drawable.ic_menu_add);
		
		// The Upgrade item is only added in the free build, so MENU_UPGRADE can only be selected
		// there.
		if (!GameKitActivity.IS_PAID_VERSION) {
			MenuItem menuUpgrade = menu.add(0, MENU_UPGRADE, 0, "Upgrade");
			menuUpgrade.setIcon(android.R.drawable.ic_menu_myplaces);
		}
		
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		case MENU_NEWGAME:
			newGame();
			return true;
		case MENU_UPGRADE:
			UpgradeDialog dialog = new UpgradeDialog("com.valtelin.mobile.android.gamekit", "For only $1.29, you can enjoy the app without ads and support its continued development!", this);
			dialog.show();
			
			return true;
		}
		
		return false;
	}
}
