/*
 * Stand-in for the jerklib IRC library, which no registry serves:
 * a user was kicked from a channel.
 */
package jerklib.events;

import jerklib.Session;

public class KickEvent extends UserEvent {

	public KickEvent(Session session, String who) {
		super(Type.KICK_EVENT, session, who);
	}

	/**
	 * The nick of the user who was kicked.
	 */
	public String getWho() {
		return this.getNick();
	}
}
