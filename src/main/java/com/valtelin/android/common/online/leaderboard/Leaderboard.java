package com.valtelin.android.common.online.leaderboard;

import java.util.ArrayList;

/**
 * User-friendly wrapper for a leaderboard.
 *
 */
public class Leaderboard {
	private String name;
	private ArrayList<LeaderboardScore> scores;
	private int IDNumber;
	public Leaderboard() { }
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param scores the scores to set
	 */
	public void setScores(ArrayList<LeaderboardScore> scores) {
		this.scores = scores;
	}
	/**
	 * @return the scores
	 */
	public ArrayList<LeaderboardScore> getScores() {
		return scores;
	}
	/**
	 * @param iDNumber the iDNumber to set
	 */
	public void setIDNumber(int iDNumber) {
		IDNumber = iDNumber;
	}
	/**
	 * @return the iDNumber
	 */
	public int getIDNumber() {
		return IDNumber;
	}
}
