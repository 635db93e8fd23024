/*
 * Feeds Badge objects to a list as rows of the built-in one-line item, each row showing the
 * badge's name, as Badge has no toString of its own.
 */
package com.valtelin.android.common.online.badges;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows each badge of a list by its name.
 *
 */
public class BadgeAdapter extends ArrayAdapter<Badge> {
	public BadgeAdapter(Context context, ArrayList<Badge> badges) {
		super(context, android.R.layout.simple_list_item_1, badges);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because simple_list_item_1 is a lone TextView.
		TextView row = (TextView) super.getView(position, convertView, parent);
		row.setText(getItem(position).getName());
		return row;
	}
}
