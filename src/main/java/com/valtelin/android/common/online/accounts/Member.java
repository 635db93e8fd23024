package com.valtelin.android.common.online.accounts;

/**
 * A helpful class that encapsulates information about a member of the Online server.
 *
 */
public class Member {
	private String username;
	private String profilePictureURL;
	private int badgesEarned;
	private int gamesPlayed;
	private int IDNumber;

	/**
	 * @param username the username to set
	 */
	public void setUsername(String username) {
		this.username = username;
	}
	/**
	 * @return the username
	 */
	public String getUsername() {
		return username;
	}
	/**
	 * @param badgesEarned the badgesEarned to set
	 */
	public void setBadgesEarned(int badgesEarned) {
		this.badgesEarned = badgesEarned;
	}
	/**
	 * @return the badgesEarned
	 */
	public int getBadgesEarned() {
		return badgesEarned;
	}
	/**
	 * @param gamesPlayed the gamesPlayed to set
	 */
	public void setGamesPlayed(int gamesPlayed) {
		this.gamesPlayed = gamesPlayed;
	}
	/**
	 * @return the gamesPlayed
	 */
	public int getGamesPlayed() {
		return gamesPlayed;
	}
	/**
	 * @param profilePictureURL the profilePictureURL to set
	 */
	public void setProfilePictureURL(String profilePictureURL) {
		this.profilePictureURL = profilePictureURL;
	}
	/**
	 * @return the profilePictureURL
	 */
	public String getProfilePictureURL() {
		return profilePictureURL;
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
