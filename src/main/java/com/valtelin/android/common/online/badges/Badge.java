package com.valtelin.android.common.online.badges;

/**
 * A helpful class that encapsulates a badge a member can win.
 *
 */
public class Badge {
	private String name;
	private String description;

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
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}
}
