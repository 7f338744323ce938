/*
 * Appends text to a read-only pane with a black background and styles it from ANSI-like escape
 * sequences embedded in that text. insertText(String) cuts the input at each ESC character, reads
 * a leading "[codes m" group from each piece, passes each code to applyANSICode and appends the
 * rest with the current style. The style attribute set persists between calls, so a colour set in
 * one call carries into later text until a reset. savedStyle holds one snapshot for codes 50 and
 * 51, and a "[2J" sequence empties the pane.
 */
package main.ui.dialog.chat;

import java.awt.Color;
import java.util.StringTokenizer;

import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class XTextPane extends JTextPane {
	private static final long serialVersionUID = 1L;
	/**
	 * The attributes applied to every inserted piece; they change only through applyANSICode.
	 */
	private SimpleAttributeSet style = new SimpleAttributeSet();
	/**
	 * The snapshot written by code 50 and merged back into style by code 51.
	 */
	private SimpleAttributeSet savedStyle = new SimpleAttributeSet();
	/**
	 * Code numbers read from "[...m" sequences and matched in applyANSICode; numbers not listed
	 * here are ignored.
	 */
	private static final int _RESET = 0;
	private static final int _HIGH_INTENSITY = 1;
	private static final int _LOW_INTENSITY = 2;
	private static final int _ITALIC = 3;
	private static final int _UNDERLINE = 4;
	private static final int _BLINK = 5;
	private static final int _RAPID_BLINK = 6;
	private static final int _REVERSE_VIDEO = 7;
	private static final int _INVISIBLE_TEXT = 8;
	private static final int _SIZE_LITTLE = 9;
	private static final int _SIZE_NORMAL = 10;
	private static final int _SIZE_BIG = 11;
	private static final int _BLACK = 30;
	private static final int _RED = 31;
	private static final int _GREEN = 32;
	private static final int _YELLOW = 33;
	private static final int _BLUE = 34;
	private static final int _MAGENTA = 35;
	private static final int _CYAN = 36;
	private static final int _WHITE = 37;
	private static final int _LIGHT_GRAY = 38;
	private static final int _DARK_GRAY = 39;
	private static final int _BACKGROUND_BLACK = 40;
	private static final int _BACKGROUND_RED = 41;
	private static final int _BACKGROUND_GREEN = 42;
	private static final int _BACKGROUND_YELLOW = 43;
	private static final int _BACKGROUND_BLUE = 44;
	private static final int _BACKGROUND_MAGENTA = 45;
	private static final int _BACKGROUND_CYAN = 46;
	private static final int _BACKGROUND_WHITE = 47;
	private static final int _BACKGROUND_LIGHT_GRAY = 48;
	private static final int _BACKGROUND_DARK_GRAY = 49;
	private static final int _SAVE = 50;
	private static final int _LOAD = 51;

	public XTextPane() {
		this.setBackground(Color.BLACK);
		// The foreground is the inverse of the background in each channel: black (0,0,0) gives
		// (255,255,255), which is white.
		int red = 255 - this.getBackground().getRed();
		int green = 255 - this.getBackground().getGreen();
		int blue = 255 - this.getBackground().getBlue();
		this.setForeground(new Color(red, green, blue));
		this.setCaretColor(this.getForeground().darker());
		this.setEditable(false);
		// Must follow the colour setup, because a reset copies the pane's current foreground and
		// background into style.
		applyANSICode(_RESET);
	}

	/**
	 * Changes style in place for a single code, so later insertions pick up the change; unlisted
	 * numbers fall to default and do nothing.
	 */
	private void applyANSICode(int ANSI) {
		switch (ANSI) {
		// Sets Arial 12, clears bold, underline and italic, and takes the pane's own colours, so
		// it depends on the constructor having set them first.
		case _RESET:
			StyleConstants.setFontFamily(style, "Arial");
			StyleConstants.setFontSize(style, 12);
			StyleConstants.setBold(style, false);
			StyleConstants.setUnderline(style, false);
			StyleConstants.setItalic(style, false);
			StyleConstants.setForeground(style, this.getForeground());
			StyleConstants.setBackground(style, this.getBackground());
			break;
		case _HIGH_INTENSITY:
			StyleConstants.setBold(style, true);
			break;
		case _LOW_INTENSITY:
			StyleConstants.setBold(style, false);
			break;
		case _ITALIC:
			StyleConstants.setItalic(style, true);
			break;
		case _UNDERLINE:
			StyleConstants.setUnderline(style, true);
			break;
		// Swaps the current foreground and background colours; applying it twice restores them.
		case _BLINK:
			Color foreground = StyleConstants.getForeground(style);
			StyleConstants.setForeground(style,
					StyleConstants.getBackground(style));
			StyleConstants.setBackground(style, foreground);
			break;
		case _RAPID_BLINK:

			break;
		case _REVERSE_VIDEO:

			break;
		// Hides the text by painting it in its own background colour.
		case _INVISIBLE_TEXT:
			StyleConstants.setForeground(style,
					StyleConstants.getBackground(style));
			break;
		case _SIZE_LITTLE:
			StyleConstants.setFontSize(style, 10);
			break;
		case _SIZE_NORMAL:
			StyleConstants.setFontSize(style, 12);
			break;
		case _SIZE_BIG:
			StyleConstants.setFontSize(style, 14);
			break;
		case _BLACK:
			StyleConstants.setForeground(style, Color.BLACK);
			break;
		case _RED:
			StyleConstants.setForeground(style, Color.RED);
			break;
		case _GREEN:
			StyleConstants.setForeground(style, Color.GREEN);
			break;
		case _YELLOW:
			StyleConstants.setForeground(style, Color.YELLOW);
			break;
		case _BLUE:
			// Blue text uses a lighter (0,128,255) than the Color.BLUE used by the background code
			// 44.
			StyleConstants.setForeground(style, new Color(0, 128, 255));
			break;
		case _MAGENTA:
			StyleConstants.setForeground(style, Color.MAGENTA);
			break;
		case _CYAN:
			StyleConstants.setForeground(style, Color.CYAN);
			break;
		case _WHITE:
			StyleConstants.setForeground(style, Color.WHITE);
			break;
		case _LIGHT_GRAY:
			StyleConstants.setForeground(style, Color.LIGHT_GRAY);
			break;
		case _DARK_GRAY:
			StyleConstants.setForeground(style, Color.DARK_GRAY);
			break;
		case _BACKGROUND_BLACK:
			StyleConstants.setBackground(style, Color.BLACK);
			break;
		case _BACKGROUND_RED:
			StyleConstants.setBackground(style, Color.RED);
			break;
		case _BACKGROUND_GREEN:
			StyleConstants.setBackground(style, Color.GREEN);
			break;
		case _BACKGROUND_YELLOW:
			StyleConstants.setBackground(style, Color.YELLOW);
			break;
		case _BACKGROUND_BLUE:
			StyleConstants.setBackground(style, Color.BLUE);
			break;
		case _BACKGROUND_MAGENTA:
			StyleConstants.setBackground(style, Color.MAGENTA);
			break;
		case _BACKGROUND_CYAN:
			StyleConstants.setBackground(style, Color.CYAN);
			break;
		case _BACKGROUND_WHITE:
			StyleConstants.setBackground(style, Color.WHITE);
			break;
		case _BACKGROUND_LIGHT_GRAY:
			StyleConstants.setBackground(style, Color.LIGHT_GRAY);
			break;
		case _BACKGROUND_DARK_GRAY:
			StyleConstants.setBackground(style, Color.DARK_GRAY);
			break;
		// Merges a copy of style into savedStyle. After the constructor's reset, style always
		// carries the same keys, so each save overwrites the previous snapshot.
		case _SAVE:
			savedStyle.addAttributes(style.copyAttributes());
			break;
		// Overwrites style's keys with the snapshot; before any save the snapshot is empty, and
		// style is left unchanged.
		case _LOAD:
			style.addAttributes(savedStyle.copyAttributes());
			break;
		default:
			break;
		}
	}

	public void insertText(String str) {
		// StringTokenizer drops empty tokens, so adjacent ESC characters produce no empty pieces,
		// and an input made only of ESC characters inserts nothing.
		StringTokenizer tok = new StringTokenizer(str, String.valueOf((char) 27));
		// Only the first piece can be plain text; every later piece came after an ESC, which is
		// why escaped is set to true after each pass.
		boolean escaped = str.startsWith(String.valueOf((char) 27));
		while (tok.hasMoreTokens()) {
			String token = tok.nextToken();
			String ANSI = "";
			int index = 0;
			// Text not starting with '[', or not following an ESC, is inserted whole, because
			// index stays 0.
			if (escaped && token.charAt(0) == '[') {
				// index counts the characters consumed, so it ends just past the 'm' or the "2J"
				// that closed the sequence. If neither occurs, it reaches the token length and
				// none of the token is inserted. A code that is not a number, as in "[1;am",
				// throws NumberFormatException out of insertText.
				for (char c : token.toCharArray()) {
					index++;
					// Every '[' is skipped, not only the first, and all other characters before
					// 'm' build the code string.
					if (c != 'm' && c != '[') {
						ANSI += c;
						// This is tested after each character, so "[2J" clears the pane and the
						// rest of the token is then inserted, while "[12J" never matches.
						if (ANSI.equals("2J")) {
							setText("");
							break;
						}
					} else if (c == 'm') {
						// "[1;31m" applies 1 then 31; "[m" resets.
						for (String code : ANSI.split(";"))
							applyANSICode(code.isEmpty() ? _RESET : Integer.valueOf(code));
						break;
					}
				}
			}
			// Appends the text left after the sequence; for "[1;31mHi", index is 6 and "Hi" is
			// inserted in bold red.
			insertText(token, index);
			escaped = true;
		}
	}

	/**
	 * Always appends at the end of the document with the current style, then moves the caret there
	 * so the newest text comes into view; on an insertion error, the stack trace is printed and
	 * the text is dropped.
	 */
	private void insertText(String str, int pos) {
		try {
			this.getDocument().insertString(this.getDocument().getLength(),
					str.substring(pos), style);
			this.setCaretPosition(this.getDocument().getLength());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
