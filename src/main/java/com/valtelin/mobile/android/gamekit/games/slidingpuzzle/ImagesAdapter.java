/*
 * Array adapter of image names shown as dialog rows. It reports positions 0 to 4 as enabled and
 * any later position as disabled.
 */
package com.valtelin.mobile.android.gamekit.games.slidingpuzzle;

import android.content.Context;
import android.widget.ArrayAdapter;

public class ImagesAdapter extends ArrayAdapter<String> {
	
	public boolean areAllItemsEnabled() {
		return false;
	}
	
	@Override
	public boolean isEnabled(int pos) {
		return pos < 5;
	}
	
	public ImagesAdapter(Context context) {
		super(context, android.R.layout.select_dialog_item);
	}
}
