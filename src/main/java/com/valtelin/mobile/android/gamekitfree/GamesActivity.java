/*
 * Lists the available games and starts the chosen game's activity when a row is tapped. Its
 * options menu opens preferences or help. While GameKitActivity.IS_PAID_VERSION is false, the menu
 * also gets an upgrade item that shows an UpgradeDialog. onOptionsItemSelected dispatches on the
 * same item ids that onCreateOptionsMenu assigns.
 */
package com.valtelin.mobile.android.gamekitfree;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valtelin.android.common.UpgradeDialog;

import java.util.ArrayList;

public class GamesActivity extends Activity
{
	
	/**
	 * Item ids passed to menu.add and matched in onOptionsItemSelected; they must stay distinct
	 * for the switch to tell the items apart.
	 */
	public static final int MENU_PREFERENCES = 1;
	public static final int MENU_HELP = 2;
	public static final int MENU_UPGRADE = 3;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gameslist);
        // Row order matters: the click listener maps row 0 to tic-tac-toe and row 1 to the sliding
        // puzzle, so adding or reordering entries here needs the same change there.
        ArrayList<String> values = new ArrayList<String>();
        values.add("Tic-Tac-Toe");
        values.add("Sliding Puzzle");
        
        ListView lv = (ListView) findViewById(R.id.gamesListView);
        
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, values);
        lv.setAdapter(adapter);
        
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() 
        {
        	public void onItemClick(AdapterView<?>parent, View view, int position, long id) 
        	{
        		// ArrayAdapter reports each row's id as its position, so id 0 is the first list
        		// entry; any id other than 0 or 1 starts nothing.
        		if (id == 0) 
        		{
        			Intent i = new Intent(GamesActivity.this, com.valtelin.mobile.android.gamekit.games.tic_tac_toe.GameActivity.class);
        			startActivity(i);
        		}
        		if (id == 1) 
        		{
        			Intent i = new Intent(GamesActivity.this, com.valtelin.mobile.android.gamekit.games.slidingpuzzle.GameActivity.class);
        			startActivity(i);
        		}
        	};
        };
            
        lv.setOnItemClickListener(listener);
     
    }
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu){
    	//Set up Preferences button
    	MenuItem preferencesItem = menu.add(0, MENU_PREFERENCES, 0, "Preferences");
    	MenuItem helpItem = menu.add(0, MENU_HELP, 0, "Help");
    	preferencesItem.setIcon(android.R.drawable.ic_menu_preferences);
    	helpItem.setIcon(android.R.drawable.ic_menu_help);
    	// The upgrade item is only added in the free build, so MENU_UPGRADE can reach
    	// onOptionsItemSelected only when IS_PAID_VERSION is false.
    	if(!GameKitActivity.IS_PAID_VERSION){
    		MenuItem upgradeItem = menu.add(0, MENU_UPGRADE, 0, "Upgrade");
    		upgradeItem.setIcon(android.R.drawable.ic_menu_myplaces);
    	}
    	return true;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		Intent i;
		switch (item.getItemId()){
		case MENU_PREFERENCES:
			i = new Intent(GamesActivity.this, Preferences.class);
			startActivity(i);
			return true;
		case MENU_HELP:
			i = new Intent(GamesActivity.this, HelpActivity.class);
			startActivity(i);
			return true;
		case MENU_UPGRADE:
			UpgradeDialog upgradeDialog = new UpgradeDialog("com.valtelin.mobile.android.gamekit", "For only $1.29, you can enjoy the app without ads and support its continued development!", GamesActivity.this);
			upgradeDialog.show();
			return true;
		// Returning false for ids not handled here leaves them to the framework's default
		// handling.
		default:
			return false;
		}
	}
	
}
