/*
 * Stand-in for the jerklib IRC library, which no registry serves:
 * a user changed nickname.
 */
package jerklib.events;

import jerklib.Session;

public class NickChangeEvent extends IRCEvent {

	private final String oldNick;
	private final String newNick;

	public NickChangeEvent(Session session, String oldNick, String newNick) {
		super(Type.NICK_CHANGE, session);
		this.oldNick = oldNick;
		this.newNick = newNick;
	}

	public String getOldNick() {
		return this.oldNick;
	}

	public String getNewNick() {
		return this.newNick;
	}
}
