/*
 * Stand-in for the jerklib IRC library, which no registry serves:
 * a failure that the session names.
 */
package jerklib.events;

import jerklib.Session;

public class ErrorEvent extends IRCEvent {

	public enum ErrorType {
		UNRESOLVED_HOSTNAME
	}

	private final ErrorType errorType;

	public ErrorEvent(Session session, ErrorType errorType) {
		super(Type.ERROR, session);
		this.errorType = errorType;
	}

	public ErrorType getErrorType() {
		return this.errorType;
	}
}
