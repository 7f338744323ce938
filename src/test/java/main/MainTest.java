/*
 * Helpers that the Swing tests share, and one test that the program opens its window. Components
 * are found by their place in a depth-first walk of the window, so the order in which the window
 * adds them decides which field or button a test gets at index 0 or 1.
 */
package main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import main.ui.dialog.chat.ChatFrame;
import main.ui.utils.XButton;

public class MainTest {

	/**
	 * Starts the program as a user does and returns the chat window it opened.
	 */
	public static ChatFrame start() throws Exception {
		List<Frame> before = Arrays.asList(Frame.getFrames());
		Main.main(new String[0]);
		// The empty task runs only after the one main queued, so the window exists once this
		// returns.
		SwingUtilities.invokeAndWait(() -> {
		});
		// Frames already open, for example from an earlier test, are skipped; get throws if no new
		// ChatFrame exists.
		return (ChatFrame) Arrays.stream(Frame.getFrames())
				.filter(f -> f instanceof ChatFrame && !before.contains(f)).findFirst().get();
	}

	/**
	 * The components of that type under c, in the order they were added.
	 */
	public static <T> List<T> find(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(find((Container) child, type));
		}
		return found;
	}

	public static JLabel usersLabel(Container c) {
		return find(c, JLabel.class).stream()
				.filter(l -> String.valueOf(l.getText()).startsWith("Connectés")).findFirst().get();
	}

	public static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	public static void await(String what, BooleanSupplier condition) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean();) {
			// Gives up with a failed assertion after ten seconds, polling every 50 ms from the
			// test thread.
			assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + what);
			Thread.sleep(50);
		}
	}

	@Test
	void mainOpensTheChatWindow() throws Exception {
		ChatFrame frame = start();
		assertTrue(frame.isShowing());
		assertEquals("Connexion", find(frame, XButton.class).get(0).getText());
		assertEquals("Connectés: inconnu", usersLabel(frame).getText());
		frame.dispose();
	}
}
