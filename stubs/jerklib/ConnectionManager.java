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
	 * Opens a session to that host on port 6667; it connects when its first listener is added.
	 */
	public Session requestConnection(String host) {
		return new Session(this.profile.nick, host, 6667);
	}
}
