/*
 * Runs the sliding-puzzle screen. onCreate decodes the four puzzle bitmaps once into a static
 * array, starts a puzzle on a random one, and then swaps a loading label for a Panel. Panel is a
 * SurfaceView whose DrawThread repaints the board in a loop, while touches on the UI thread are
 * mapped to grid cells and passed to the shared puzzle. The options menu restarts the game,
 * changes the picture, opens preferences or, when the build is not the paid one, offers an
 * upgrade. Because images and puzzle are static, they outlive one activity instance and are shared
 * by the panel, its draw thread and the dialogs.
 */
package com.valtelin.mobile.android.gamekit.games.slidingpuzzle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.valtelin.android.common.UpgradeDialog;
import com.valtelin.mobile.android.gamekitfree.GameKitActivity;
import com.valtelin.mobile.android.gamekitfree.Preferences;
import com.valtelin.mobile.android.gamekitfree.R;

import java.util.Random;

public class GameActivity extends Activity {
	
	/**
	 * These are compile-time constants, so the switch in onOptionsItemSelected can use them as
	 * case labels.
	 */
	public final int MENU_NEWGAME = Menu.NONE;
	public final int MENU_UPGRADE = Menu.FIRST;
	public final int MENU_PREFS = Menu.FIRST + 1;
	public final int MENU_SELECTIMG = Menu.FIRST + 2;
	
	/**
	 * Decoded once per process and reused by later instances. Indexes 0 to 3 line up with
	 * Puzzle.names, which selectImage relies on.
	 */
	private static Bitmap[] images;
	
	private Random r;
	private Resources res;
	/**
	 * Static, so the panel, its draw thread and the dialog callbacks all act on the current game.
	 * newGame replaces it.
	 */
	private static Puzzle puzzle;
	/**
	 * Kept so the previous player can be released before the next slide sound is made.
	 */
	private MediaPlayer slideSound;
	private SharedPreferences prefs;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    // show a loading message while the images are decoded
	    TextView tv = new TextView(this);
	    tv.setText("Loading...");
	    tv.setTextSize(36);
	    this.setContentView(tv);
	    
	    // init rng
	    r = new Random(System.currentTimeMillis());
	    res = getResources();
	    
	    // get prefs
	    prefs = PreferenceManager.getDefaultSharedPreferences(this);
	    
	    // don't load images more than once
	    if(images == null) {
	    	images = new Bitmap[4];
	        images[0] = BitmapFactory.decodeResource(res,R.drawable.puzzle_1);
	        images[1] = BitmapFactory.decodeResource(res,R.drawable.puzzle_2);
	        images[2] = BitmapFactory.decodeResource(res,R.drawable.puzzle_3);
	        images[3] = BitmapFactory.decodeResource(res,R.drawable.puzzle_4);
	    }
	    
	    // init puzzle
	    newGame();
	    
	    // set view to game panel
	    setContentView(new Panel(this));
	}

	/**
	 * Picks one of the four images at random and builds a freshly shuffled Puzzle on it. The draw
	 * loop reads the static field on every frame, so it shows the new game on its next pass.
	 */
	public void newGame() {
		int pic = r.nextInt(4);
		puzzle = new Puzzle(images[pic]);
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem newItem = menu.add(0, MENU_NEWGAME, Menu.NONE, "New Game");
		MenuItem selectItem = menu.add(0, MENU_SELECTIMG, Menu.NONE, "Select Image");
		MenuItem prefsItem = menu.add(0, MENU_PREFS, Menu.NONE, "Preferences");
		
		newItem.setIcon(android.R.drawable.ic_menu_add);
		selectItem.setIcon(android.R.drawable.ic_menu_more);
		prefsItem.setIcon(android.R.drawable.ic_menu_preferences);
		
		// The upgrade entry is added only when the build is not the paid one.
		if(!GameKitActivity.IS_PAID_VERSION) {
			MenuItem upgradeItem = menu.add(0, MENU_UPGRADE, Menu.NONE, "Upgrade");
			upgradeItem.setIcon(android.R.drawable.ic_menu_myplaces);
		}
		
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = false;
		
		switch(item.getItemId())
		{
		case MENU_NEWGAME:
			newGame();
			handled = true;
			break;
			
		case MENU_UPGRADE:
			UpgradeDialog upgrade = new UpgradeDialog("com.valtelin.mobile.android.gamekit", "For only $1.29, you can enjoy the app without ads and support its continued development!", this);
			upgrade.show();
			handled = true;
			break;
		case MENU_PREFS:
			Intent i = new Intent(this, Preferences.class);
			startActivity(i);
			handled = true;
			break;
		case MENU_SELECTIMG:
			selectImage();
			handled = true;
			break;
		}
		
		// Unknown ids return false, which leaves them to the platform's normal menu handling.
		return handled;
	}
	
	/**
	 * Lists the image names in a dialog. Tapping row n puts images[n] on the current puzzle
	 * without reshuffling or resetting the move count or timer.
	 */
	private void selectImage() {
		ImagesAdapter i = new ImagesAdapter(this);
		
		for(int j = 0; j < Puzzle.names.length; j++) {
			i.add(Puzzle.names[j]);
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Images");
		builder.setAdapter(i, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				puzzle.setImage(images[item]);
			}
		});
		builder.show();
	}
	
	/**
	 * Board view that hands its surface to a DrawThread for continuous repainting and turns taps
	 * into puzzle moves.
	 */
	class Panel extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {
		
		private DrawThread _thread;
		
		public Panel(Context context) {
			super(context);
			getHolder().addCallback(this);
			_thread = new DrawThread(getHolder(), this);
			setOnTouchListener(this);
		}
		
		@Override
		public void onDraw(Canvas canvas) {
			// Clearing to opaque black first repaints the area under the board text on every
			// frame.
			canvas.drawColor(0xFF000000);
			puzzle.draw(canvas);
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

		public void surfaceCreated(SurfaceHolder holder) {
			if(_thread != null) {
				// stop thread
				_thread.setRunning(false);
				// A Thread can be started only once, so a fresh DrawThread is built each time the
				// surface is created.
				_thread = new DrawThread(getHolder(), this);
			}
			_thread.setRunning(true);
			_thread.start();
		}
		
		/**
		 * The join is retried until it succeeds, so the draw thread has left its loop before the
		 * surface goes away. An interrupt only restarts the wait.
		 */
		public void surfaceDestroyed(SurfaceHolder holder) {
			// dispose of the thread
			boolean retry = true;
			_thread.setRunning(false);
			while(retry) {
				try {
					_thread.join();
					retry = false;
				} catch (InterruptedException e) {}
			}
		}

		/**
		 * Only ACTION_DOWN inside the top square of the view is handled, and it returns false. An
		 * out-of-bounds press falls through to default, as do all other actions, and returns true.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				int w = this.getWidth();
				
				// bounds check: only touches on the square board count
				if(x > 0 && x < w && y > 0 && y < w) {
					// Cell size is a quarter of the width. With w = 480, a tap at x = 250 gives
					// 250 / 120 = column 2.
					int twod_x = (int)x / (w / 4);
					int twod_y = (int)y / (w / 4);
					
					// interact with puzzle
					if(puzzle.move(twod_x, twod_y)) {
						
						// A new MediaPlayer is created for every successful slide, and the one
						// before it is released.
						if(prefs.getBoolean("playSoundEffects", true)) {
							if(slideSound != null)
								slideSound.release();
							slideSound = MediaPlayer.create(GameActivity.this, R.raw.slide);
							if(slideSound != null)
								slideSound.start();
						}
						
					}
					
					// check for victory
					if(puzzle.checkVictory()) {
						
						AlertDialog.Builder dialog = new AlertDialog.Builder(GameActivity.this);
						
						dialog.setMessage("You've won! Start a new game?");
						dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface diag, int which) {
								newGame();
							}
						});
						
						dialog.setNegativeButton("No Thanks", null);
						dialog.show();
						
					}
					
					return false;
				}
				
			default:
				return true;
			}
		}
		
	}
	
	/**
	 * Locks the canvas, has the panel draw while holding the holder's lock, and posts the frame,
	 * repeating until setRunning(false).
	 */
	class DrawThread extends Thread {
		
		private SurfaceHolder _surfaceHolder;
		private Panel _panel;
		/**
		 * Volatile, so a change made from the UI thread is seen by the loop on the draw thread.
		 */
		private volatile boolean _run = false;
		
		public DrawThread(SurfaceHolder surfaceHolder, Panel panel) {
			_surfaceHolder = surfaceHolder;
			_panel = panel;
		}
		
		public void setRunning(boolean run) {
			_run = run;
		}
		
		@Override
	    public void run() {
	        Canvas c;
	        while (_run) {
	            c = null;
	            try {
	                c = _surfaceHolder.lockCanvas(null);
	                synchronized (_surfaceHolder) {
	                	_panel.onDraw(c);
	                }
	            } finally {
	                // do this in a finally so that if an exception is thrown
	                // during the above, we don't leave the Surface in an
	                // inconsistent state
	                if (c != null) {
	                    _surfaceHolder.unlockCanvasAndPost(c);
	                }
	            }
	        }
	    }
	}
}
