/*
 * Checks ChatTable on its own, without a window: rows are found by nick, and each row shows three
 * profile fields, then the nick.
 */
package main.ui.dialog.chat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.List;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

public class ChatTableTest {

	private final ChatTable table = new ChatTable();

	private List<Object> row(int row) {
		return List.of(0, 1, 2, 3).stream().map(c -> this.table.getValueAt(row, c)).toList();
	}

	@Test
	void rowsAreAddedReplacedAndRemovedByNick() {
		this.table.setUsers(List.of("anna", "bruno"));
		// A new user starts with profile 0, 0, 0 and is appended after the rows set before.
		this.table.addUser("carla");
		assertEquals(List.of("0", "0", "0", "carla"), this.row(2));
		assertEquals(1, this.table.getUserRow("bruno"));
		// Matching is on the whole nick, so a prefix finds nothing.
		assertEquals(-1, this.table.getUserRow("brun"));

		// A colon string written at column 0 fills all three profile fields; the row count stays
		// 3, so no row is added.
		this.table.setValueAt("20:10:80:bruno", this.table.getUserRow("bruno"), 0);
		assertEquals(List.of("20", "10", "80", "bruno"), this.row(1));
		assertEquals(3, this.table.getRowCount());

		this.table.setRowSelectionInterval(2, 2);
		// Removing a row clears the selection, even when another row was selected, and shifts
		// later rows up by one.
		this.table.removeUser("anna");
		assertEquals(-1, this.table.getSelectedRow());
		assertEquals(List.of("20", "10", "80", "bruno"), this.row(0));
		assertEquals(1, this.table.getUserRow("carla"));
		this.table.clearUsers();
		assertEquals(0, this.table.getRowCount());
	}

	@Test
	void rowsRenderIconsLevelAndNick() {
		this.table.setUsers(List.of("bruno", "anna"));
		this.table.setValueAt("20:10:80:bruno", 0, 0);
		for (int col = 0; col < 2; col++)
			assertNotNull(this.label(0, col).getIcon());
		assertEquals("80", this.label(0, 2).getText());
		assertEquals("bruno", this.label(0, 3).getText());
		// anna has no profile yet, so her icon and level cells render a single space.
		assertEquals(" ", this.label(1, 0).getText());
		assertEquals(" ", this.label(1, 2).getText());
	}

	private JLabel label(int row, int col) {
		return (JLabel) this.table.prepareRenderer(this.table.getCellRenderer(row, col), row, col);
	}
}
