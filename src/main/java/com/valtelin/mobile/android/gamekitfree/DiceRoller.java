package com.valtelin.mobile.android.gamekitfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.valtelin.android.common.UpgradeDialog;

import java.util.ArrayList;

/**
 * Activity that holds the dice table. dice and wakeLock are static, so they outlive the
 * activity when it is recreated, for example on rotation, and onCreate then redraws the dice it
 * kept.
 */
public class DiceRoller extends Activity
{
	// Menu item ID's:
    public static final int MENU_CLEAR = Menu.FIRST,
    						MENU_PREFERENCES = Menu.FIRST + 1,
    						MENU_SELECTALL = Menu.FIRST + 2,
    						MENU_SAVE = Menu.FIRST + 3,
	        				MENU_LOAD = Menu.FIRST + 4,
    						MENU_PRESETS = Menu.FIRST + 5,
    						MENU_CREATEPRESET = Menu.FIRST + 6,
	 						MENU_HELP = Menu.FIRST + 7,
	 						MENU_UPGRADE = Menu.FIRST + 8;
    
    private final String[] types = {"Coin", "4-Sided Die", "6-Sided Die", "8-Sided Die", "10-Sided Die",
	 									"10-Sided Die x10", "12-Sided Die", "20-Sided Die"};
    private Button addDieButton;
    private Button rollDiceButton;
    private static ArrayList<Die> dice;
    private TableLayout diceTableLayout;
    private int dicePerRow = 3,
    			rowPos = 0;
    private TableRow row;
    
    private SharedPreferences prefs;
    
    private MediaPlayer rollSound;
    
    private TextView totalDiceValue;
    private TextView noDiceTooltip;
    
    private static ShakeListener listener;
    
    /** For the WakeLock that prevents the screen from dimming: */
    private static PowerManager.WakeLock wakeLock;
    private static PowerManager pm;
    
    @Override
    public void onAttachedToWindow()
    {
    	// Let the superclass attach first:
        try
        {
        	super.onAttachedToWindow();
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        getWindow().setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)  
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.diceroller);
        
        /*  Work out how many dice fit per row from the screen width (in dp); landscape mode
         *   uses 5 per row (see below) */
        float density  = getResources().getDisplayMetrics().density;
        float w = getResources().getDisplayMetrics().widthPixels;
        int dpWidth = (int) (w / density);
        
        // Each cell takes 90 dp, plus a 10 dp margin. A 360 dp wide screen gives (360 - 10) / 90 =
        // 3 dice per row.
        this.dicePerRow = ((dpWidth - 10) / 90);  // 90 dp per die cell; 10 dp margin
        
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
                
        /*  If wake lock is enabled (i.e., they want the screen to stay on), prevent screen dimming
         *   and lock from engaging.  By default, this feature is off: */
        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if(prefs.getBoolean("wakeLockEnabled", false))
        {
        	wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");
            wakeLock.acquire();
        }
        
        /* Add Shake to Roll capability: */
        listener = new ShakeListener(this);
        listener.setOnShakeListener(new ShakeListener.OnShakeListener()
        {
			public void onShake()
			{
				/* Note that we still need to check this preference in case they
				 * change it while running the app: 
				 */
				if(prefs.getBoolean("shakeToRollEnabled", true))
					roll();
			}
        });
        
        // Landscape replaces the width-based count computed above.
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			this.dicePerRow = 5;  // Display up to 5 across per row in landscape mode!
        
        diceTableLayout = (TableLayout) findViewById(R.id.diceTableLayout);
        totalDiceValue = (TextView) findViewById(R.id.totalDiceValue);
        noDiceTooltip = (TextView) findViewById(R.id.noDiceTooltip);
        
        /* Take dice arraylist from earlier if it is available...
         *  This will happen in the case of screen orientations changes - for example. */
        if(dice != null)
        {
        	for(int c = 0; c < dice.size(); c++)
        	{
        		Die d = dice.get(c);
        		drawNewDie(d);
        	}
        	updateDiceTotal();
        }
        else  // No dice, yet!  Start from scratch:
        {
	        // An empty string means nothing has been saved.
	        String saveData = prefs.getString("savedDice", "");
	        dice = new ArrayList<Die>();
	        
	        // If there is saved dice data and we have a preference set to autoload it, do so:
	        if(saveData.compareTo("") != 0 && prefs.getBoolean("autoLoadingEnabled", false))
	        	load(saveData);
        }
        
        addDieButton = (Button) findViewById(R.id.addDieButton);
        addDieButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // Check what type of dice are requested:
                AlertDialog.Builder dialog = new AlertDialog.Builder(DiceRoller.this);
                dialog.setTitle("What type of dice?");
                dialog.setItems(types, new DialogInterface.OnClickListener()
                {
					public void onClick(DialogInterface dialog, final int id)
					{
						// Create the new die object:
						Die d = null;
						switch(id)
						{
							// A newly added coin starts showing heads.
							case 0: d = new Coin(); d.setSideUp(2); break;
							case 1: d = new FourSidedDie(); break;
							case 2: d = new SixSidedDie(); break;
							case 3: d = new EightSidedDie(); break;
							case 4: d = new TenSidedDie(); break;
							// Type 2 marks the x10 ten-sided die, which save data writes as a
							// trailing "=2".
							case 5: d = new TenSidedDie(); ((TenSidedDie) d).setType(2); break;
							case 6: d = new TwelveSidedDie(); break;
							case 7: d = new TwentySidedDie(); break;
						}
						
						if(d != null)
						{
		        			// Add this new die's ImageView to this activity's layout:
		        			drawNewDie(d);
		        			
		        			dice.add(d);
		        			updateDiceTotal();  // Update dice total
						}
					}
                });
                dialog.show();
            }
        });
        rollDiceButton = (Button) findViewById(R.id.rollDiceButton);
        rollDiceButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
            	roll();
            }
        });
        
        // Show the empty tooltip when nothing was restored or loaded.
        if(dice.size() == 0)
        {
        	noDiceTooltip.setLayoutParams(new TableLayout.LayoutParams(
        			TableLayout.LayoutParams.MATCH_PARENT, 
        			TableLayout.LayoutParams.WRAP_CONTENT));
        	noDiceTooltip.setText("You currently have no dice.");
        }        
    }
    
    /* Re-acquire the wakelock when coming back to the activity: */
    @Override
    public void onRestart()
    {
    	super.onRestart();    	
    	// Reacquires the lock that onPause released.
    	if(wakeLock != null)
            wakeLock.acquire();
    }
    @Override
    public void onPause()
    {
    	super.onPause();
    	if(listener != null)
    		listener.pause();
    	
    	// Release wakelock if present:
    	if(wakeLock != null)
    		try
    		{
    			wakeLock.release();
    		}
    		catch(Exception e) {}
    }
    @Override
    public void onResume()
    {
    	super.onResume();
    	if(listener != null)
    		listener.resume();
    	
    	// Handle wakelock stuff:
    	if(prefs.getBoolean("wakeLockEnabled", false))  // User wants the screen to stay on:
    	{
    		// The preference may have changed while the activity was away, so the lock is created
    		// or dropped to match it.
    		if(wakeLock == null)
    		{	            
	            wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");
	            wakeLock.acquire();
    		}
    	}
    	else if(wakeLock != null)  // Screen is "on" but no preference set to do
    	{
    		if(wakeLock.isHeld())  // Not held when this activity was made anew while away
    			wakeLock.release();
    		wakeLock = null;
    	}
    }
	public void onStop()
	{
		if(listener != null)
			listener.pause();
		super.onStop(); 
	}
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		// Nothing to restore here; the dice are redrawn in onCreate.
		return;
	}
	/**
	 * Uses the pm captured in onCreate, so this must not run before the first onCreate.
	 */
	public static void setWakeLockEnabled(boolean val)
	{
		if(val)  // User wants the screen to stay on:
    	{
    		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");
            wakeLock.acquire();
    	}
    	else if(wakeLock != null)  // Screen is "on" but no preference set to do
    	{
    		wakeLock.release();
    		wakeLock = null;
    	}
	}
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
    	MenuItem mClear = menu.add(0, MENU_CLEAR, 0, "Clear");
    	MenuItem mSelectAll = menu.add(0, MENU_SELECTALL, 0, "Check All");
    	MenuItem mHelp = menu.add(0, MENU_HELP, 0, "Help");
    	MenuItem mSave = menu.add(0, MENU_SAVE, 0, "Save");
        MenuItem mLoad = menu.add(0, MENU_LOAD, 0, "Load");
    	MenuItem mPreferences = menu.add(0, MENU_PREFERENCES, 0, "Preferences");
        
        MenuItem mPresets = menu.add(0, MENU_PRESETS, 0, "Use Preset");
        MenuItem mCreatePreset = menu.add(0, MENU_CREATEPRESET, 0, "Create Preset");
        
        mClear.setIcon(android.R.drawable.ic_menu_delete);
        mSelectAll.setIcon(android.R.drawable.ic_menu_edit);
        mPresets.setIcon(android.R.drawable.ic_menu_agenda);
        mSave.setIcon(android.R.drawable.ic_menu_save);
        mLoad.setIcon(android.R.drawable.ic_menu_upload);
        mPreferences.setIcon(android.R.drawable.ic_menu_preferences);
        mHelp.setIcon(android.R.drawable.ic_menu_help);
        mCreatePreset.setIcon(android.R.drawable.ic_menu_compass);
        
        // The upgrade item appears only in the free build.
        if(!GameKitActivity.IS_PAID_VERSION)
        	menu.add(0, MENU_UPGRADE, 0, "Upgrade").setIcon(android.R.drawable.ic_menu_myplaces);
        
    	return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
        	case MENU_CLEAR:
        		this.clearDice();
        		return true;
        	case MENU_PREFERENCES:
        		Intent i = new Intent(this, Preferences.class);
                startActivity(i);
                return true;
        	case MENU_SELECTALL:
        		this.selectAll();
        		return true;
        	case MENU_SAVE:
        		this.save();
        		return true;
        	case MENU_LOAD:
        		// Clear first. If nothing is saved, load returns at once and the table stays
        		// empty.
        		this.clearDice();
        		this.load(prefs.getString("savedDice", ""));
        		return true;
        	case MENU_PRESETS:
        		this.loadPreset();
        		return true;
        	case MENU_CREATEPRESET:
        		this.createPreset();
        		return true;
        	case MENU_HELP:  // GameHelp:
        		Intent helpIntent = new Intent(this, HelpActivity.class);
                startActivity(helpIntent);
                return true;
        	case MENU_UPGRADE:
        		UpgradeDialog upgradeDialog = new UpgradeDialog("com.valtelin.mobile.android.gamekit", 
        				"For only $1.29, you can enjoy the app without ads and support its continued development!", this);
        		upgradeDialog.show();
        		return true;
        }
        return false;
    }
    
    public void roll()
    {
    	// With no dice, no sound plays and an alert is shown instead. The total is refreshed in
    	// both cases.
    	if(dice.size() > 0)
    	{
    		// Any earlier roll's sound is stopped and released before a new player is created.
    		if(rollSound != null)
    			rollSound.release();  // Stop (and restart) the rollSound from playing again if user attempts to roll the dice
    							   //  quickly multiple successive times in short intervals.
	    	if(prefs.getBoolean("playSoundEffects", true)) // Play sound effects if they are set to be on:
	    	{
		    	rollSound = MediaPlayer.create(this, R.raw.diceroll);
		    	if(rollSound != null)
		    		rollSound.start();
	    	}
	    	
	    	for(int c = 0; c < dice.size(); c++)
			{
				Die die = dice.get(c);
				die.roll();
			}
    	}
    	else
    	{
    		// Send an alert to user that they need to add die first:
    		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
    		alertDialog.setTitle("Error: No dice!");
    		alertDialog.setMessage("You must add dice using the \"Add Die\" button!");
    		alertDialog.setButton("OK", new DialogInterface.OnClickListener()
        	{
				public void onClick(DialogInterface dialog, int which)
				{
					return;
				}
			});
    		alertDialog.show();
    	}
    	
    	updateDiceTotal();  // Update diceTotal TextView based on values of each die
    }
    
    /**
     * Inflates a cell for the die, binds the die to it and places it in the next table slot.
     * Tapping the cell offers to remove that die.
     */
    private void drawNewDie(final Die d)
    {
    	View cell = LayoutInflater.from(this).inflate(R.layout.dicerollercell, null);
    	cell.setOnClickListener(new View.OnClickListener()
    	{
    		public void onClick(View v)
    		{
    			AlertDialog.Builder dialog = new AlertDialog.Builder(DiceRoller.this);
    			dialog.setTitle("Delete this die?");
    			dialog.setMessage("This is a " + d.getSideCount() + "-sided die.");
    			dialog.setPositiveButton("OK", new AlertDialog.OnClickListener()
    			{
					public void onClick(DialogInterface dialog, int which)
					{
						// Remove this die:
						dice.remove(dice.indexOf(d));
						// Rebuilds the table from the remaining dice. Faces stay as they were
						// because the save data includes sideUp.
						load(saveData());  // Redraw table by loading through saved data.  A bit of a hack for now.
						
						// Clear dice if all were removed:
						if(dice.isEmpty())
						{
							clear();
							noDiceTooltip.setLayoutParams(new TableLayout.LayoutParams(
									TableLayout.LayoutParams.MATCH_PARENT, 
									TableLayout.LayoutParams.WRAP_CONTENT));
				        	noDiceTooltip.setText("You currently have no dice.");
						}
					}
    			});
    			dialog.setNegativeButton("Cancel", new AlertDialog.OnClickListener()
    			{
					public void onClick(DialogInterface dialog, int which)
					{
						return;
					}
    			});
    			dialog.show();
    		}
    	});
		d.setCell(cell);
		d.updateImage();
		
		addCell(cell);
    }
    
    private void addCell(View view)
    {
    	// Remove "no dice" tooltip if this is the first die added:
		if(this.dice.size() == 0)
		{
			this.noDiceTooltip.setText("");
			this.noDiceTooltip.setLayoutParams(new TableLayout.LayoutParams(
					TableLayout.LayoutParams.MATCH_PARENT, 
					0));
		}
		
		// rowPos runs from 1 to dicePerRow. With 3 per row, the 1st, 4th and 7th cells each open a
		// new row.
		rowPos++;
    	if(rowPos > dicePerRow)
    		rowPos = 1;
    	
    	// row is null before any cell has ever been added.
    	if(rowPos == 1 || row == null)
    	{
    		row = new TableRow(this);
    		row.setLayoutParams(new ViewGroup.LayoutParams(
        			ViewGroup.LayoutParams.MATCH_PARENT, 
        			ViewGroup.LayoutParams.WRAP_CONTENT));
    		diceTableLayout.addView(row, new TableLayout.LayoutParams(
        			TableLayout.LayoutParams.MATCH_PARENT, 
        			TableLayout.LayoutParams.WRAP_CONTENT));
    	}
    	
    	row.addView(view);
    }
    
    /**
     * Parses entries such as "6=4;10=3=2": sideCount=sideUp, with an optional third field giving
     * the ten-sided type. Every entry needs at least two integer fields. Unknown side counts are
     * skipped.
     */
    private void load(String data)
    {
    	if(data.length() == 0)
			return;
		
		clear();  // Clear existing dice
		
		String[] array = data.split(";");
		
		// Cycle through array and add new dice as saved:
		for(int c = 0; c < array.length; c++)
		{
			String[] vals = array[c].split("=");
			
			int sideCount = Integer.parseInt(vals[0]);
			int sideUp = Integer.parseInt(vals[1]);
			int type = 1;  // Default ten-sided die type is regular
			if(vals.length == 3)
				type = Integer.parseInt(vals[2]);
			
			Die d = null;
			
			switch(sideCount)
			{
				case 2: d = new Coin(); break;
				case 4: d = new FourSidedDie(); break;
				case 6: d = new SixSidedDie(); break;
				case 8: d = new EightSidedDie(); break;
				case 10: d = new TenSidedDie(); ((TenSidedDie) d).setType(type); break;
				case 12: d = new TwelveSidedDie(); break;
				case 20: d = new TwentySidedDie(); break;
			}
			
			if(d != null)
			{
				d.setSideUp(sideUp);
				drawNewDie(d);
				dice.add(d);
				updateDiceTotal();  // Update dice total
			}
		}    	
    }
    
    private void createPreset()
    {
    	// Ask for name of preset to create:
    	AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Which preset?");
        
        View dialogView = LayoutInflater.from(this).inflate(R.layout.newpresetdialog, null);
        final EditText nameField = (EditText) dialogView.findViewById(R.id.nameField);
        
        dialog.setView(dialogView);
        
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
			public void onClick(DialogInterface dialog, int which)
			{
				String name = nameField.getText().toString();
				
				// Extract current dice data  (much like we save the currently existing dice):
				String data = "";
		    	for(int c = 0; c < dice.size(); c++)
		    	{
		    		if(c > 0)
		    			data += ";";
		    		// Add on side count and up side of die:
		    		Die d = dice.get(c);
		    		// Presets store face 1 for every die; only the x10 type marker is kept.
		    		data += "" + d.getSideCount() + "=1";  // Note that the side up does NOT matter here; the preset will
		    											   //  load dice up-side 1
		    		
		    		// If ten-sided die is ten-sided x10 type, add type info:
		    		if(d.getSideCount() == 10 && ((TenSidedDie) d).getType() == 2)
		    			data += "=2";
		    	}
		    	
		    	// Get existing names and data values:
		    	String presetNameData = prefs.getString("presetNameData", "Board Game//Yahtzee//D&D"),
		    		presetDiceData = prefs.getString("presetDiceData", "6=1;6=1//6=1;6=1;6=1;6=1;6=1//4=1;6=1;8=1;10=1=2;10=1;12=1;20=1");
		    	
		    	/* Write in the new name and data values to the appropriate Preferences location (appending //'s where necessary
		    	 *  to delimit each set of data: */
	    		if(presetNameData.length() > 0)
	    			presetNameData += "//";
	    		if(presetDiceData.length() > 0)
	    			presetDiceData += "//";
	    			    		
	    		// Append new preset:
	    		presetNameData += name;
	    		// Names and dice data are parallel lists split on "//". A name that contains "//"
	    		// would shift every later preset out of line with its data.
	    		presetDiceData += data;
	    		
	    		Log.v("asdf", presetNameData);
	    		Log.v("asdf", presetDiceData);
	    		
	    		// Save this new preset!
		    	SharedPreferences.Editor editor = prefs.edit();
			    editor.putString("presetNameData", presetNameData);
			    editor.putString("presetDiceData", presetDiceData);
			    editor.commit();
			
			}
        });
        
        dialog.show();
    }
    
    private void loadPreset()
    {
    	// Get the presets from Preferences:
    	String presetNameData = prefs.getString("presetNameData", "Board Game//Yahtzee//D&D"),
    		   presetDiceData = prefs.getString("presetDiceData", "6=1;6=1//6=1;6=1;6=1;6=1;6=1//4=1;6=1;8=1;10=1=2;10=1;12=1;20=1");
    	
    	// Both strings are split on the same delimiter, so the index of the chosen name selects
    	// the matching dice string.
    	final String[] presets = presetNameData.split("//", -1),
    				   presetValues = presetDiceData.split("//", -1);
    	
    	AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Which preset?");
        dialog.setItems(presets, new DialogInterface.OnClickListener()
        {
			public void onClick(DialogInterface dialog, int id)
			{
				clear();
	    		// An empty preset string leaves the table cleared, since load returns at once.
	    		load(presetValues[id]);  // Load clicked on preset
	    		Log.v("dice", presetValues[id]);
	    	}
        });
        dialog.show();
    }
    
    private void clear()
    {
    	clearDice();
    }
    
    private void clearDice()
    {
    	dice = new ArrayList<Die>();
		// Removing all rows also drops the cells of every die that was in the old list.
		diceTableLayout.removeAllViews();
		
		// Put noDiceTooltip text back:
		this.noDiceTooltip.setText("You currently have no dice.");
		this.noDiceTooltip.setLayoutParams(new TableLayout.LayoutParams(
				TableLayout.LayoutParams.MATCH_PARENT, 
				TableLayout.LayoutParams.WRAP_CONTENT));
		
		this.rowPos = 0;  // Reset rowPos variable as table needs to be redrawn from scratch now
		updateDiceTotal();
    }
    
    // Return data for save:
    private String saveData()
    {
    	// Uses the format load reads: entries joined by ";", each sideCount=sideUp, plus "=2" for
    	// the x10 ten-sided die. A 6 showing 4 and an x10 showing 3 give "6=4;10=3=2". An empty
    	// list gives "".
    	String data = "";
    	for(int c = 0; c < dice.size(); c++)
    	{
    		if(c > 0)
    			data += ";";
    		// Add on side count and up side of die:
    		Die d = dice.get(c);
    		data += "" + d.getSideCount() + "=" + d.getSideUp();
    		
    		// If ten-sided die is ten-sided x10 type, add type info:
    		if(d.getSideCount() == 10 && ((TenSidedDie) d).getType() == 2)
    			data += "=2";
    	}
    	
    	return data;
    }
    
    private void save()
    {
    	// Save the dice by storing their sideCounts and sideUps!
    	SharedPreferences.Editor editor = prefs.edit();
	    // Overwrites any earlier save. Autoload in onCreate and the Load menu item read this key.
	    editor.putString("savedDice", this.saveData());
	    editor.commit();
    }
    private void selectAll()
    {
    	for(int c = 0; c < DiceRoller.dice.size(); c++)
		{
			Die d = DiceRoller.dice.get(c);
			// Every die in the list must already have a cell, which drawNewDie sets.
			CheckBox cb = (CheckBox) d.getCell().findViewById(R.id.dieCheckbox);
			cb.setChecked(true);
			// setChecked fires the checkbox listener only when the state changes, so the flag is
			// also set directly here.
			d.setIsUnlocked(true);
		}
    }
    
    private void updateDiceTotal()
    {
    	int totalVal = 0;
    	for(int c = 0; c < dice.size(); c++)
    	{
    		Die d = dice.get(c);
    		// Sums getValue, which a subclass may override, rather than sideUp.
    		totalVal += d.getValue();
    	}
    	
    	this.totalDiceValue.setText("Total: " + totalVal);
    }
}
