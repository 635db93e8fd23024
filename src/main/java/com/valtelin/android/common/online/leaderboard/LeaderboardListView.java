/*
 * Lists leaderboard scores through an ArrayAdapter over a list the view owns. addScore appends a
 * score and tells the adapter to refresh.
 */
package com.valtelin.android.common.online.leaderboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * A customized ListView showing Leaderboard scores.
 *
 */
public class LeaderboardListView extends ListView {
	private ArrayList<LeaderboardScore> scores;
	private ArrayAdapter<LeaderboardScore> adapter;
	
	public LeaderboardListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scores = new ArrayList<LeaderboardScore>();
		// simple_list_item_1 shows each score as the text of its toString.
		adapter = new ArrayAdapter<LeaderboardScore>(context, android.R.layout.simple_list_item_1, scores);
		setAdapter(adapter);
	}
	
	public void addScore(LeaderboardScore score) {
		scores.add(score);
		adapter.notifyDataSetChanged();
	}
}
