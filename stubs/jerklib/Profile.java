/*
 * Stand-in for the jerklib IRC library, which no registry serves:
 * the nickname a session registers with.
 */
package jerklib;

public class Profile {

	final String nick;

	public Profile(String nick) {
		this.nick = nick;
	}
}
