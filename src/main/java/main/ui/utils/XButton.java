/*
 * A JButton that only passes its label on to JButton.
 */
package main.ui.utils;

import javax.swing.JButton;

/**
 * The program's button.
 */
public class XButton extends JButton {

	private static final long serialVersionUID = 1L;

	public XButton(String text) {
		super(text);
	}
}
