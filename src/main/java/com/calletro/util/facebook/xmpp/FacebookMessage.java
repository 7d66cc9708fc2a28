/*
 * Wraps a received Smack chat message with two fields kept by the app: the display text of when it
 * arrived and a read flag. Body and sender are read live from the wrapped message.
 */
package com.calletro.util.facebook.xmpp;

import org.jivesoftware.smack.packet.Message;

/**
 * A received chat message with the time it arrived (as shown) and whether the user has read it.
 */
public class FacebookMessage {
	private final Message message;
	/**
	 * Filled in by the caller with the formatted time; null until set.
	 */
	private String timeReceived;
	/**
	 * Starts false; the app sets it once the user has seen the message.
	 */
	private boolean read;

	public FacebookMessage(Message message) {
		this.message = message;
	}

	public Message getMessage() { return message; }
	public String getBody() { return message.getBody(); }
	public String getFrom() { return message.getFrom(); }
	public String getTimeReceived() { return timeReceived; }
	public void setTimeReceived(String timeReceived) { this.timeReceived = timeReceived; }
	public boolean isRead() { return read; }
	public void setRead(boolean read) { this.read = read; }
}
