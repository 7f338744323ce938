/*
 * Stand-in for the jerklib IRC library, which no registry serves:
 * an event of a session, told apart by its type.
 */
package jerklib.events;

import jerklib.Session;

public class IRCEvent {

	public enum Type {
		/**
		 * Only these types exist here; jerklib's Type has more, such as TOPIC and PART.
		 */
		CONNECT_COMPLETE, JOIN_COMPLETE, JOIN, NICK_LIST_EVENT, CHANNEL_MESSAGE, QUIT, NICK_CHANGE, KICK_EVENT, ERROR, EXCEPTION
	}

	private final Type type;
	private final Session session;

	public IRCEvent(Type type, Session session) {
		this.type = type;
		this.session = session;
	}

	public Type getType() {
		return this.type;
	}

	public Session getSession() {
		return this.session;
	}
}
