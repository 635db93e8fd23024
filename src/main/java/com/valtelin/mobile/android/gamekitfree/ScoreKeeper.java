/*
 * Runs a score-keeping screen that lists players, lets the user tap a row to select it, and
 * changes that player's score with the +1, −1, +5 buttons or a typed value. New players get a name
 * and colour from a dialog, and a long press removes a player. The player list and wake lock are
 * static, so they outlive a recreated activity: saved scores load only when the list is first
 * created in the process and auto-loading is enabled. The menu sorts, clears, saves or loads the
 * list, using one preference string. The screen-on wake lock follows the "wakeLockEnabled"
 * preference across onCreate, onResume, onStop and onRestart.
 */
package com.valtelin.mobile.android.gamekitfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valtelin.android.common.UpgradeDialog;

import java.util.ArrayList;

public class ScoreKeeper extends Activity {
	public static final int MENU_SORT = 0;
	public static final int MENU_CLEAR = 1;
	public static final int MENU_PREFERENCES = 2;
	public static final int MENU_SAVE = 3;
	public static final int MENU_LOAD = 4;
	public static final int MENU_HELP = 5;
	public static final int MENU_UPGRADE = 6;
	/**
	 * Source of the default "Player N" name; clearScores resets it to 0 and load sets it to the
	 * list size.
	 */
	private static int playerCount = 0;
	/**
	 * Shared by every instance of this activity and created only once per process, so a recreated
	 * screen shows the same players without reloading.
	 */
	private static ArrayList<Score> scores;
	private ScoreAdapter adapter;
	private Button plusOneButton, minusOneButton, plusFiveButton, xButton, newPlayerButton;
	/**
	 * Null while the screen-on preference is off; onStop releases it but keeps the object so
	 * onRestart can acquire it again.
	 */
	private static PowerManager.WakeLock wakeLock;
	private static PowerManager pm;
	private SharedPreferences prefs;
	private TextView noPlayersTooltip;
	private ListView scoresListView;
	
	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.scores);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        noPlayersTooltip = (TextView)findViewById(R.id.noPlayersTooltip);
        
        // Only the first creation in the process builds the list, so the auto-load below cannot
        // add duplicates to players already shown.
        if(scores == null) {
	        	scores = new ArrayList<Score>();
	        	String savedScores = prefs.getString("savedScores", "");
	        	// A non-zero compareTo against "" means some data was saved before.
	        	if(savedScores.compareTo("") != 0) {
	        		if(prefs.getBoolean("autoLoadingEnabled", false))
	        			load(savedScores);
	        		}
        	}
        
        // The adapter wraps the same static list, so list edits appear after notifyDataSetChanged.
        adapter = new ScoreAdapter(this, scores);
        
        scoresListView = (ListView)findViewById(R.id.scoresListView);
        scoresListView.setAdapter(adapter);
        scoresListView.setItemsCanFocus(true);
        scoresListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        scoresListView.setOnItemClickListener(new ListView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The selected row is the player that the score buttons act on.
				if(adapter != null) {
					adapter.setSelected(position);
					adapter.notifyDataSetChanged();
				}
			}
        });
        
        scoresListView.setOnItemLongClickListener(new ListView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View v, final int i, long id) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(ScoreKeeper.this);
				
				dialog.setTitle("Delete Player?");
				dialog.setMessage("Would you like to delete this player?");
				dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Removes by the row index captured at long-press time, through the
						// adapter so the list view updates.
						adapter.remove(scores.get(i));
						
						// Removing the last player brings back the tooltip that addScore collapses
						// to zero height.
						if(scores.size() == 0) {
							noPlayersTooltip.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
							noPlayersTooltip.setText("You currently have no players.");
						}
					}
				});
				
				dialog.show();
				return true;
			}
        	
        });
        
        pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
        if(prefs.getBoolean("wakeLockEnabled", false)) {
        	// FULL_WAKE_LOCK keeps the screen fully on while this screen is used.
        	wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");
        	wakeLock.acquire();
        }
        
        newPlayerButton = (Button)findViewById(R.id.newPlayerButton);
        newPlayerButton.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		// The counter goes up before the dialog opens, even if the name is later rejected;
        		// the third press offers "Player 3".
        		playerCount++;
        		LayoutInflater li = LayoutInflater.from(ScoreKeeper.this);
        		View dialogView = li.inflate(R.layout.playernamedialog, null);
        		//Builds the player name text box
        		final EditText nameField = (EditText)dialogView.findViewById(R.id.nameField);
        		nameField.setText("Player " + playerCount);
        		
        		//Sets up the Spinner that allows the user to choose a color for the player
        		final Spinner sp = (Spinner)dialogView.findViewById(R.id.colorSpinner);
        		final String[] colors = { "Red", "Blue", "Green", "Pink", "Yellow", "Cyan", "Gray", "Purple", "White"};
        		ArrayAdapter<String> colorAdapter = new ArrayAdapter<String>(ScoreKeeper.this,
        				android.R.layout.simple_spinner_item, colors);
        		colorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        		sp.setAdapter(colorAdapter);
        		
        		//Builds the dialog box.
        		AlertDialog dialog = new AlertDialog.Builder(ScoreKeeper.this).create();
        		dialog.setTitle(R.string.newScoreDialog_title);
        		dialog.setView(dialogView);
        		dialog.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The selected item's id is used as an index into colors; for example,
						// position 1 gives "Blue".
						long index = sp.getSelectedItemId();
						int color;
						String preColor = colors[(int)index];
						// "Red" has no branch of its own and reaches the final else along with any
						// unmatched name.
						if(preColor.equals("Blue"))
							color = Color.BLUE;
						else if(preColor.equals("Green"))
							color = Color.GREEN;
						else if(preColor.equals("Pink"))
							color = Color.rgb(255, 75, 250);
						else if(preColor.equals("Yellow"))
							color = Color.YELLOW;
						else if(preColor.equals("Cyan"))
							color = Color.CYAN;
						else if(preColor.equals("Gray"))
							color = Color.GRAY;
						else if(preColor.equals("Purple"))
							color = Color.rgb(153, 51, 255);
						else if(preColor.equals("White"))
							color = Color.WHITE;
						else
							color = Color.RED;
						
						// Name matching is exact and case-sensitive, so "ann" can sit beside
						// "Ann"; each match shows its own error dialog.
						boolean isValid = true;
						for(int i = 0; i < scores.size(); i++) {
							if(scores.get(i).getName().equals(nameField.getText().toString())) {
								isValid = false;
								AlertDialog.Builder error = new AlertDialog.Builder(ScoreKeeper.this);
		        				error.setTitle("Error: Name Already Exists");
		        				error.setMessage("There is already a player with that name.");
		        				error.setPositiveButton("OK", null);
		        				error.show();
							}
						}
						
						if(isValid) {
							Score s = new Score(nameField.getText().toString(), color);
							addScore(s);
						}
					}
        		});
        		dialog.show();
        	}
        });
        
        minusOneButton = (Button)findViewById(R.id.minusOneButton);
        minusOneButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// getSelectedScore returns null when no row is selected, and the button then does
				// nothing.
				Score s = adapter.getSelectedScore();
				if(s != null) {
					s.setScore(s.getScore() - 1);
					adapter.notifyDataSetChanged();
				}
			}
        });
        
        plusOneButton = (Button)findViewById(R.id.plusOneButton);        
        plusOneButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Score s = adapter.getSelectedScore();
				if(s != null) {
					s.setScore(s.getScore() + 1);
					}
				}
        });
        
        plusFiveButton = (Button)findViewById(R.id.plusFiveButton);
        plusFiveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Score s = adapter.getSelectedScore();
				if(s != null) {
					s.setScore(s.getScore() + 5);
					}
				}
        });
        
        xButton = (Button)findViewById(R.id.xButton);
        xButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final Score s = adapter.getSelectedScore();
				if(s != null) {
					// The edit field starts with the current score, so the user edits the existing
					// number.
					final EditText e = new EditText(ScoreKeeper.this);
					e.setText("" + s.getScore());
					AlertDialog.Builder dialog = new AlertDialog.Builder(ScoreKeeper.this);
					dialog.setTitle("Change the score to:");
					dialog.setView(e);
					dialog.setNegativeButton("Cancel", null);
					dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Text that is not an integer, such as "" or "abc", leaves the score
							// as it was; "12" sets it to 12.
							try {
								s.setScore(Integer.parseInt(e.getText().toString()));
							} catch(NumberFormatException ex) {}
						}
					});
					dialog.show();
				}
			}

        });
        
        // On the first creation with no players, or when none are loaded, the empty-list hint is
        // shown at full width.
        if(scores.size() == 0) {
			noPlayersTooltip.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			noPlayersTooltip.setText("You currently have no players.");
        }
    }
	
	 public boolean onCreateOptionsMenu(Menu menu) {
		 MenuItem sort = menu.add(0, MENU_SORT, 0, "Sort");
		 MenuItem clear = menu.add(0, MENU_CLEAR, 0, "Clear");
		 MenuItem preferences = menu.add(0, MENU_PREFERENCES, 0, "Preferences");
		 MenuItem save = menu.add(0, MENU_SAVE, 0, "Save");
		 MenuItem load = menu.add(0, MENU_LOAD, 0, "Load");
		 MenuItem help = menu.add(0, MENU_HELP, 0, "Help");
		 
		 sort.setIcon(android.R.drawable.ic_menu_sort_by_size);
		 clear.setIcon(android.R.drawable.ic_menu_delete);
		 preferences.setIcon(android.R.drawable.ic_menu_preferences);
		 save.setIcon(android.R.drawable.ic_menu_save);
		 load.setIcon(android.R.drawable.ic_menu_upload);
		 help.setIcon(android.R.drawable.ic_menu_help);
		 
		 // The upgrade item is added only when GameKitActivity.IS_PAID_VERSION is false.
		 if(!GameKitActivity.IS_PAID_VERSION) {
			 MenuItem upgrade = menu.add(0, MENU_UPGRADE, 0, "Upgrade");
			 upgrade.setIcon(android.R.drawable.ic_menu_myplaces);
		 }
		 
		 return true;
	 }
	 
	 public boolean onOptionsItemSelected(MenuItem item) {
		 switch(item.getItemId()) {
		 	case MENU_SORT:
		 		sort();
		 		return true;
		 	case MENU_CLEAR:
		 		clearScores();
		 		return true;
		 	case MENU_PREFERENCES:
		 		Intent i = new Intent(this, Preferences.class);
		 		startActivity(i);
		 		return true;
		 	case MENU_SAVE:
		 		save();
		 		return true;
		 	case MENU_LOAD:
		 		// Clearing first makes a load replace the current players instead of appending to
		 		// them.
		 		clearScores();
		 		load(prefs.getString("savedScores", ""));
		 		return true;
		 	case MENU_HELP:
		 		Intent help = new Intent(this, HelpActivity.class);
		 		startActivity(help);
		 		return true;
		 	case MENU_UPGRADE:
		 		UpgradeDialog upgrade = new UpgradeDialog("com.valtelin.mobile.android.gamekit", "For only $1.29, you can enjoy the app without ads and support its continued development!", this);
		 		upgrade.show();
		 		return true;
		 	}
		 // Returning false for unknown ids lets the default menu handling run.
		 return false;
	 }
	 
	 private void sort() {
		 adapter.sort();
	 }
	 
	 /**
	  * Releasing the lock here lets the screen dim while the activity is not visible.
	  */
	 public void onStop() {
		 super.onStop();
		 if(wakeLock != null) {
			 wakeLock.release();
		 }
	 }
	 
	 public void onResume() {
		 super.onResume();
		 if(prefs.getBoolean("wakeLockEnabled", false)) {
			 // A lock is created only when none exists; an existing lock is left for onRestart to
			 // acquire again.
			 if(wakeLock == null) {
				 wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");
				 wakeLock.acquire();
			 }
		 }
		 else { //If the user has disabled the wake lock in the last session...
			 if(wakeLock != null) {
				 if(wakeLock.isHeld()) //Not held when this activity was made anew while away
					 wakeLock.release();
				 wakeLock = null;
			 }
		 }
	 }
	 
	 public void onRestart() {
		 super.onRestart();
		 if(wakeLock != null) {
			 wakeLock.acquire();
		 }
	 }
	 
	/**
	 * Adding the first player collapses the "no players" tooltip to zero height before the list
	 * grows.
	 */
	private void addScore(Score e) {
		if(e != null) {
			if(scores.size() == 0) {
				noPlayersTooltip.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0));
				noPlayersTooltip.setText("");
			}
			scores.add(e);
			if(adapter != null) {
				// A new adapter is built over adapter.getScores() and reattached, so the list view
				// redraws with the new row.
				adapter = new ScoreAdapter(this, adapter.getScores());
				scoresListView.setAdapter(adapter);
			}
		}
	}
	
	private void load(String data) {
		if(data.length() != 0) {	//If the entered data is a non-empty string...
			// The format is the one save writes: entries separated by ";" and fields by "=";
			// "Ann=5=-65536;Bob=3" gives Ann 5 points in Color.RED and Bob 3 points in black. A
			// missing score field or non-numeric text throws from vals[1] or Integer.parseInt, and
			// this method does not catch it.
			String[] array = data.split(";");
			for(int c = 0; c < array.length; c++) {
				String[] vals = array[c].split("=");
				String name = vals[0];
				int score = Integer.parseInt(vals[1]);
				int color = Color.BLACK;
				if(vals.length > 2)
					color = Integer.parseInt(vals[2]);
				Score s = new Score(name, color);
				s.setScore(score);
				addScore(s);
				// Keeps default names counting on from the loaded players; after two loaded
				// players the next suggestion is "Player 3".
				playerCount = scores.size();
				if(adapter != null)
					adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Writes each player as name=score=color, joined by ";"; a name containing ";" or "=" would
	 * split into different fields when loaded.
	 */
	private void save() {
		SharedPreferences.Editor editor = prefs.edit();
		String data = "";
		for(int c = 0; c < scores.size(); c++) {
			if(c > 0) {
				data += ";";
			}
			Score s = scores.get(c);
			data += s.getName() + "=" + s.getScore() + "=" + s.getColor();
		}
		editor.putString("savedScores", data);
		// commit writes the preference before returning.
		editor.commit();
	}
	
	private void clearScores() {
		// Removing in place keeps the static list the same object that the adapter wraps.
		while(scores.size() > 0)
			scores.remove(0);
		adapter.notifyDataSetChanged();
		playerCount = 0;
		noPlayersTooltip.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		noPlayersTooltip.setText("You currently have no players.");
	}
}
