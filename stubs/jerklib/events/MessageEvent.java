/*
 * Stand-in for the jerklib IRC library, which no registry serves:
 * a message sent to a channel.
 */
package jerklib.events;

import jerklib.Session;

public class MessageEvent extends UserEvent {

	private final String message;

	public MessageEvent(Session session, String nick, String message) {
		super(Type.CHANNEL_MESSAGE, session, nick);
		this.message = message;
	}

	public String getMessage() {
		return this.message;
	}
}
