/*
 * Stand-in for the jerklib IRC library, which no registry serves:
 * another user joined a channel.
 */
package jerklib.events;

import jerklib.Session;

public class JoinEvent extends UserEvent {

	public JoinEvent(Session session, String nick) {
		super(Type.JOIN, session, nick);
	}
}
