/*
 * Stand-in for the jerklib IRC library, which no registry serves:
 * a user left the server.
 */
package jerklib.events;

import jerklib.Session;

public class QuitEvent extends UserEvent {

	public QuitEvent(Session session, String nick) {
		super(Type.QUIT, session, nick);
	}
}
