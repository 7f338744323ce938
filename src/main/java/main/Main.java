/*
 * Builds and shows the chat window on the Swing event thread, as Swing requires; main itself
 * returns as soon as that work is queued.
 */
package main;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import main.core.OWModel;
import main.ui.dialog.chat.ChatFrame;

/**
 * Starts the chat window; closing it ends the program.
 */
public class Main {

	public static void main(String[] args) {
		SwingUtilities.invokeLater(() -> {
			ChatFrame frame = new ChatFrame(new OWModel());
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.setVisible(true);
		});
	}
}
