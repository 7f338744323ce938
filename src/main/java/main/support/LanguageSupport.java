/*
 * Fixed French interface text; UNKNOWN fills the user count while no connection has listed users.
 */
package main.support;

/**
 * Words shown by the user interface.
 */
public class LanguageSupport {

	public static final String UNKNOWN = "inconnu";
}
