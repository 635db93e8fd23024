package com.valtelin.mobile.android.gamekitfree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Shows ScoreKeeper's own list of scores, a row each, and keeps track of the selected one.
 */
public class ScoreAdapter extends ArrayAdapter<Score> {
	private ArrayList<Score> scores;
	
	public ScoreAdapter(Context context, ArrayList<Score> scores) {
		super(context, R.layout.scores_row, scores);
		this.scores = scores;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row each time, so no row is shared by two scores' fields.
		View row = LayoutInflater.from(getContext()).inflate(R.layout.scores_row, parent, false);
		Score s = scores.get(position);
		TextView nameLabel = (TextView)row.findViewById(R.id.nameLabel);
		nameLabel.setText(s.getName());
		TextView scoreValue = (TextView)row.findViewById(R.id.scoreValue);
		scoreValue.setText(Integer.toString(s.getScore()));
		s.setScoreField(scoreValue);
		View colorIcon = row.findViewById(R.id.colorIcon);
		if(s.isSelected()) {
			row.setBackgroundResource(R.drawable.ui_selectedrow);
			colorIcon.setBackgroundColor(s.getColorHighlight());
		} else {
			colorIcon.setBackgroundColor(s.getColor());
		}
		return row;
	}
	
	public void setSelected(int position) {
		for(int i = 0; i < scores.size(); i++) {
			scores.get(i).setSelected(i == position);
		}
	}
	
	public Score getSelectedScore() {
		for(Score s : scores) {
			if(s.isSelected())
				return s;
		}
		return null;
	}
	
	public ArrayList<Score> getScores() {
		return scores;
	}
	
	/**
	 * Orders the list by score, highest first.
	 */
	public void sort() {
		sort(new Comparator<Score>() {
			public int compare(Score a, Score b) {
				return Integer.compare(b.getScore(), a.getScore());
			}
		});
	}
}
