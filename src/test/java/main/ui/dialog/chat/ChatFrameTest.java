package main.ui.dialog.chat;

import static main.MainTest.find;
import static main.MainTest.onEdt;
import static main.MainTest.start;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

public class ChatFrameTest {

	@Test
	void profileChoicesAreThereInTheNextWindow() throws Exception {
		ChatFrame first = start();
		JTextField nick = find(first, JTextField.class).get(0);
		List<JComboBox> boxes = find(first, JComboBox.class);
		onEdt(() -> {
			nick.setText("arthas");
			nick.dispatchEvent(new KeyEvent(nick, KeyEvent.KEY_RELEASED, 0, 0,
					KeyEvent.VK_S, 's'));
			boxes.get(0).setSelectedIndex(20);
			boxes.get(1).setSelectedIndex(10);
			boxes.get(2).setSelectedIndex(80);
		});
		first.dispose();

		ChatFrame second = start();
		assertEquals("arthas", find(second, JTextField.class).get(0).getText());
		assertEquals(List.of(20, 10, 80), find(second, JComboBox.class).stream()
				.map(JComboBox::getSelectedIndex).toList());
		second.dispose();
	}

	@Test
	void raceAndClasseItemsRenderBlankThenTheirIcons() throws Exception {
		ChatFrame frame = start();
		JList list = new JList();
		for (JComboBox box : find(frame, JComboBox.class).subList(0, 2))
			for (int i = 0; i < box.getItemCount(); i++) {
				JLabel label = (JLabel) box.getRenderer().getListCellRendererComponent(
						list, box.getItemAt(i), i, false, false);
				if (i == 0)
					assertNull(label.getIcon());
				else
					assertTrue(label.getIcon().getIconWidth() > 0, "item " + i);
			}
		frame.dispose();
	}
}
