/*
 * Stand-in for the jerklib IRC library, which no registry serves:
 * opens IRC sessions for one profile.
 */
package jerklib;

public class ConnectionManager {

	private final Profile profile;

	public ConnectionManager(Profile profile) {
		this.profile = profile;
	}

	/**
	 * Starts connecting to that host on port 6667; events reach the session's listeners.
	 */
	public Session requestConnection(String host) {
		return new Session(this.profile.nick, host, 6667);
	}
}
