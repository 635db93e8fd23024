/*
 * Shows the user's badges from an in-memory list that an adapter reads. Tapping a row opens a
 * dialog with that badge's name and description. Both constructors call init, which creates the
 * list and the adapter, so addBadge works only after construction.
 */
package com.valtelin.android.common.online.badges;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * A customized list view showing badges the user has won.
 *
 */
public class BadgeListView extends ListView {
	private ArrayList<Badge> badges;
	private BadgeAdapter adapter;
	private Context context;
	
	public BadgeListView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	public BadgeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	public void init() {
		badges = new ArrayList<Badge>();
		
		adapter = new BadgeAdapter(context, badges);
		setAdapter(adapter);
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the same list the adapter displays, so it maps directly to the
				// tapped badge.
				Badge b = badges.get(position);
				AlertDialog.Builder dialog = new AlertDialog.Builder(context);
				dialog.setTitle(b.getName());
				dialog.setMessage(b.getDescription());
				dialog.show();
			}
		});
	}
	
	/**
	 * Adds a badge to the user's list of badges won.
	 * @param b
	 */
	public void addBadge(Badge b) {
		badges.add(b);
		// Tells the adapter that its backing list grew, so the view redraws with the new row.
		adapter.notifyDataSetChanged();
	}
}
