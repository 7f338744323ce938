/*
 * Stand-in for the jerklib IRC library, which no registry serves:
 * an event of one user, named by nick.
 */
package jerklib.events;

import jerklib.Session;

abstract class UserEvent extends IRCEvent {

	private final String nick;

	UserEvent(Type type, Session session, String nick) {
		super(type, session);
		this.nick = nick;
	}

	public String getNick() {
		return this.nick;
	}
}
