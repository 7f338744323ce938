/*
 * Checks XTextPane.insertText: ESC [ codes ending in m are hidden and style the text after them,
 * the style carries over to later calls, and ESC[2J empties the pane.
 */
package main.ui.dialog.chat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;

import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.Test;

public class XTextPaneTest {

	private final XTextPane pane = new XTextPane();

	private AttributeSet style(int at) {
		return this.pane.getStyledDocument().getCharacterElement(at).getAttributes();
	}

	@Test
	void codesStyleWhatFollowsUntilReset() {
		// Traced: a is white on black; 31 makes b red; 1 adds bold to c and keeps the red; 44
		// gives d a blue background; 0 resets e to plain white on black.
		this.pane.insertText("a\u001b[31mb\u001b[1mc\u001b[44md\u001b[0me");
		assertEquals("abcde", this.pane.getText());
		assertEquals(Color.WHITE, StyleConstants.getForeground(this.style(0)));
		assertEquals(Color.RED, StyleConstants.getForeground(this.style(1)));
		assertFalse(StyleConstants.isBold(this.style(1)));
		assertTrue(StyleConstants.isBold(this.style(2)));
		assertEquals(Color.RED, StyleConstants.getForeground(this.style(2)));
		assertEquals(Color.BLUE, StyleConstants.getBackground(this.style(3)));
		assertEquals(Color.WHITE, StyleConstants.getForeground(this.style(4)));
		assertEquals(Color.BLACK, StyleConstants.getBackground(this.style(4)));
		assertFalse(StyleConstants.isBold(this.style(4)));

		// 1;31 sets bold and red in one code, a bare ESC[m resets as 0 does, and 5 gives black on
		// white.
		this.pane.insertText("\u001b[1;31mf\u001b[mg\u001b[5mh");
		assertTrue(StyleConstants.isBold(this.style(5)));
		assertEquals(Color.RED, StyleConstants.getForeground(this.style(5)));
		assertEquals(Color.WHITE, StyleConstants.getForeground(this.style(6)));
		assertEquals(Color.BLACK, StyleConstants.getForeground(this.style(7)));
		assertEquals(Color.WHITE, StyleConstants.getBackground(this.style(7)));
	}

	@Test
	void textBeforeAnyEscIsNotACode() {
		// Brackets without a leading ESC stay plain text.
		this.pane.insertText("[Tom] : salut\n");
		assertEquals("[Tom] : salut\n", this.pane.getText());
	}

	@Test
	void loadBringsBackTheSavedStyle() {
		// 50 saves the current green style, 36 then colours x cyan, and 51 in the next call brings
		// the green back for y.
		this.pane.insertText("\u001b[32m\u001b[50m\u001b[36mx");
		this.pane.insertText("\u001b[51my");
		assertEquals(Color.CYAN, StyleConstants.getForeground(this.style(0)));
		assertEquals(Color.GREEN, StyleConstants.getForeground(this.style(1)));
	}

	@Test
	void clearEmptiesThePaneAndKeepsWhatFollows() {
		this.pane.insertText("ancien\n");
		// The clear removes the earlier text, but what follows it in the same call is kept.
		this.pane.insertText("\u001b[2Jnouveau");
		assertEquals("nouveau", this.pane.getText());
	}
}
