package com.valtelin.android.common.online.leaderboard;

/**
 * A helpful class that encapsulates one player's score on a leaderboard.
 *
 */
public class LeaderboardScore {
	private String name;
	private int score;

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
	 * @param score the score to set
	 */
	public void setScore(int score) {
		this.score = score;
	}
	/**
	 * @return the score
	 */
	public int getScore() {
		return score;
	}
	/**
	 * @return the line a leaderboard shows, such as "name: 120"
	 */
	public String toString() {
		return name + ": " + score;
	}
}
