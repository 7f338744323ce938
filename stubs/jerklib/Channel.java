/*
 * Stand-in for the jerklib IRC library, which no registry serves:
 * a channel that a session has joined.
 */
package jerklib;

public class Channel {

	private final String name;

	Channel(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}
}
