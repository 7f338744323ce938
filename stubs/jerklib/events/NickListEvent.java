/*
 * Stand-in for the jerklib IRC library, which no registry serves:
 * the nicknames in a channel, as the server listed them.
 */
package jerklib.events;

import java.util.List;

import jerklib.Session;

public class NickListEvent extends IRCEvent {

	private final List<String> nicks;

	public NickListEvent(Session session, List<String> nicks) {
		super(Type.NICK_LIST_EVENT, session);
		this.nicks = nicks;
	}

	public List<String> getNicks() {
		return this.nicks;
	}
}
