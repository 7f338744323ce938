/*
 * Stand-in for the jerklib IRC library, which no registry serves:
 * what receives a session's events.
 */
package jerklib.listeners;

import jerklib.events.IRCEvent;

public interface IRCEventListener {

	void receiveEvent(IRCEvent e);
}
