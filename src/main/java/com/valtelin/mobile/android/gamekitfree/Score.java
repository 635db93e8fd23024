/*
 * Holds one player's name, colour, score and selection flag, plus an optional TextView that
 * setScore keeps in step with the stored value. getColorHighlight derives a lighter tint from the
 * colour.
 */
package com.valtelin.mobile.android.gamekitfree;

import android.graphics.Color;
import android.widget.TextView;

public class Score
{
	private String name;
	private int color;
	private int score;
	private boolean selected;
	private TextView scoreField;
	public Score(String name, int color) {
		this.name = name;
		setColor(color);
		score = 0;
	}
	public String getName() {
		return name;
	}
	public int getScore() {
		return score;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setScore(int score) {
		// The view is updated only after setScoreField has attached one; until then the score is
		// only stored.
		if (scoreField != null) {
			scoreField.setText(Integer.toString(score));
		}
		this.score = score;
	}
	public void setColor(int color) {
		this.color = color;
	}
	public int getColor() {
		return color;
	}
	/**
	 * Adds 62% of the largest RGB channel to every channel and clamps each at 255. For example,
	 * rgb(230,101,40) has max 230 and d=(int)142.6=142, which gives rgb(255,243,182). Black stays
	 * black because d is 0, and alpha is dropped.
	 */
	public int getColorHighlight() {
		int[] c = {Color.red(color), Color.green(color), Color.blue(color)};
		int hv = c[0];
		for (int i = 1; i<3; i++) {
			if (c[i] > hv)
				hv = c[i];
		}
		double factor = 0.62;
		int d = (int)(hv * factor);
		for (int i = 0; i<3; i++) {
			c[i] += d;
			if (c[i] > 255) {
				c[i] = 255;
			}
		}
		return Color.rgb(c[0],c[1],c[2]);
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public void setScoreField(TextView scoreField) {
		this.scoreField = scoreField;
	}
	public TextView getScoreField() {
		return scoreField;
	}
	
	
}
