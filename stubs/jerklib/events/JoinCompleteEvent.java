/*
 * Stand-in for the jerklib IRC library, which no registry serves:
 * the session itself joined a channel.
 */
package jerklib.events;

import jerklib.Channel;
import jerklib.Session;

public class JoinCompleteEvent extends IRCEvent {

	private final Channel channel;

	public JoinCompleteEvent(Session session, Channel channel) {
		super(Type.JOIN_COMPLETE, session);
		this.channel = channel;
	}

	public Channel getChannel() {
		return this.channel;
	}
}
