package com.valtelin.android.common.online.chats;

/**
 * A helpful wrapper for the chat messages sent to the server.
 *
 */
public class ChatMessage {
	private String message;
	private int memberID, chatID;
	private long timeSent;
	public ChatMessage() { }
	/**
	 * @param message the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}
	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}
	/**
	 * @param memberID the memberID to set
	 */
	public void setMemberID(int memberID) {
		this.memberID = memberID;
	}
	/**
	 * @return the memberID
	 */
	public int getMemberID() {
		return memberID;
	}
	/**
	 * @param chatID the chatID to set
	 */
	public void setChatID(int chatID) {
		this.chatID = chatID;
	}
	/**
	 * @return the chatID
	 */
	public int getChatID() {
		return chatID;
	}
	/**
	 * @param timeSent the timeSent to set
	 */
	public void setTimeSent(long timeSent) {
		this.timeSent = timeSent;
	}
	/**
	 * @return the timeSent
	 */
	public long getTimeSent() {
		return timeSent;
	}
}
