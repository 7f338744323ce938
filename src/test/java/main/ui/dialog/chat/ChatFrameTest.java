/*
 * Drives the real chat window against an IRC server on localhost port 6667 in channel #openwow,
 * with Peer as a raw second client. Tests open the window through MainTest.start, pick widgets by
 * index in the component tree, and await effects that arrive from the connection thread.
 * awaitEmptyChannel runs before each test so users left by an earlier test don't skew the counts,
 * and close disconnects and disposes afterwards.
 */
package main.ui.dialog.chat;

import static main.MainTest.await;
import static main.MainTest.find;
import static main.MainTest.onEdt;
import static main.MainTest.start;
import static main.MainTest.usersLabel;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import main.ui.utils.XButton;

/**
 * The chat window as main.Main opens it; the IRC jobs run against the local ngircd, with a raw
 * IRC connection as the second user in the channel.
 */
public class ChatFrameTest {

	/**
	 * Numbered across tests so each watcher registers a nick that no other connection holds.
	 */
	private static int watchers = 0;
	private ChatFrame frame;
	private Peer peer;

	/**
	 * Waits until the users of the test before have left the channel.
	 */
	@BeforeEach
	void awaitEmptyChannel() throws Exception {
		Peer watcher = new Peer("watch" + ++watchers);
		while (true) {
			// The watcher never joins, so an empty channel answers NAMES with only the 366
			// end-of-list reply; a user still there adds a 353 reply naming #openwow before it.
			watcher.send("NAMES #openwow");
			if (watcher.expect(" #openwow ").contains(" 366 "))
				break;
			// Users remain: skip to the end of this reply and ask again at once, without a pause.
			watcher.expect(" 366 ");
		}
		watcher.socket.close();
	}

	@AfterEach
	void close() throws Exception {
		if (this.frame != null) {
			// Clicked only while it reads Déconnection, since in the other state the same button
			// connects.
			if (this.connectButton().getText().equals("Déconnection"))
				onEdt(this.connectButton()::doClick);
			this.frame.dispose();
		}
		if (this.peer != null)
			this.peer.socket.close();
	}

	@Test
	void profileChoicesAreThereInTheNextWindow() throws Exception {
		this.frame = start();
		this.type(this.nicknameField(), "arthas");
		List<JComboBox> boxes = find(this.frame, JComboBox.class);
		onEdt(() -> {
			boxes.get(0).setSelectedIndex(20);
			boxes.get(1).setSelectedIndex(10);
			boxes.get(2).setSelectedIndex(80);
		});
		// Disposed without connecting; the next window must still show the nick and the three
		// choices, so they outlive the window.
		this.frame.dispose();

		this.frame = start();
		assertEquals("arthas", this.nicknameField().getText());
		assertEquals(List.of(20, 10, 80), find(this.frame, JComboBox.class).stream()
				.map(JComboBox::getSelectedIndex).toList());
	}

	@Test
	void raceAndClasseItemsRenderBlankThenTheirIcons() throws Exception {
		this.frame = start();
		// Only a throwaway list argument for the renderer; nothing is shown.
		JList list = new JList();
		for (JComboBox box : find(this.frame, JComboBox.class).subList(0, 2))
			for (int i = 0; i < box.getItemCount(); i++) {
				JLabel label = (JLabel) box.getRenderer().getListCellRendererComponent(
						list, box.getItemAt(i), i, false, false);
				if (i == 0)
					assertNull(label.getIcon());
				else
					assertTrue(label.getIcon().getIconWidth() > 0, "item " + i);
			}
	}

	@Test
	void connectJoinsTheChannelAndListsItsUsers() throws Exception {
		// The peer is in the channel first, so the name list the user gets on joining holds both
		// nicks.
		this.peer = new Peer("peercon").join();
		this.connect("usercon");
		assertEquals("Connectés: 2", usersLabel(this.frame).getText());
		assertTrue(this.table().getUserRow("usercon") != -1);
		assertTrue(this.table().getUserRow("peercon") != -1);
		assertTrue(this.pane().getText().contains("#openwow"));
		assertFalse(this.nicknameField().isEnabled());
		assertFalse(find(this.frame, JComboBox.class).get(0).isEnabled());
		assertEquals("Déconnection", this.connectButton().getText());
	}

	@Test
	void sendSendsProfileAndTextOnlyWhenThereIsText() throws Exception {
		this.peer = new Peer("peersend").join();
		this.frame = start();
		List<JComboBox> boxes = find(this.frame, JComboBox.class);
		onEdt(() -> {
			// Chosen before connecting; boxes 0 to 2 become the leading colon fields of every
			// message sent.
			boxes.get(0).setSelectedIndex(3);
			boxes.get(1).setSelectedIndex(2);
			boxes.get(2).setSelectedIndex(5);
		});
		this.connect("usersend");
		// Index 1, because the nickname field and the connect button come first in the tree.
		JTextField message = find(this.frame, JTextField.class).get(1);
		XButton send = find(this.frame, XButton.class).get(1);
		assertFalse(send.isEnabled());
		// Enter on the empty field must send nothing; had it sent, that message would be the first
		// PRIVMSG the peer reads below and the check would fail.
		onEdt(message::postActionEvent);
		this.type(message, "bonjour");
		assertTrue(send.isEnabled());
		onEdt(message::postActionEvent);

		// Sent as 3:2:5:bonjour, and shown in the pane as nick : text.
		assertTrue(this.peer.expect("PRIVMSG #openwow :").endsWith(":3:2:5:bonjour"));
		assertTrue(this.pane().getText().endsWith("usersend : bonjour\n"));
		assertEquals("", message.getText());
		assertFalse(send.isEnabled());
		assertEquals(List.of("3", "2", "5"), this.profile("usersend"));
	}

	@Test
	void receivedMessagesShowStyledAndSetTheSendersRow() throws Exception {
		this.peer = new Peer("peerrecv").join();
		this.connect("userrecv");
		// ESC[31m before rouge must colour the word red and must not be shown.
		this.peer.send("PRIVMSG #openwow :7:4:60:\u001b[31mrouge");
		await("the message", () -> this.pane().getText().endsWith("peerrecv : rouge\n"));
		assertEquals(List.of("7", "4", "60"), this.profile("peerrecv"));
		int at = this.pane().getText().lastIndexOf("rouge");
		assertEquals(Color.RED, StyleConstants.getForeground(this.pane()
				.getStyledDocument().getCharacterElement(at).getAttributes()));

		// ESC[2J clears the pane, so afterwards it holds only neuf, without even the sender
		// prefix.
		this.peer.send("PRIVMSG #openwow :7:4:60:\u001b[2Jneuf");
		await("the cleared pane", () -> this.pane().getText().equals("neuf\n"));

		// Only three numeric fields are split off, so the colon in a: b stays text; salut: tous
		// has no such fields, so it shows whole and the row keeps 1, 2, 3.
		this.peer.send("PRIVMSG #openwow :1:2:3:a: b");
		this.peer.send("PRIVMSG #openwow :salut: tous");
		await("the plain message", () -> this.pane().getText()
				.equals("neuf\npeerrecv : a: b\npeerrecv : salut: tous\n"));
		assertEquals(List.of("1", "2", "3"), this.profile("peerrecv"));
	}

	@Test
	void usersJoiningRenamingAndQuittingAreFollowed() throws Exception {
		this.connect("userpres");
		assertEquals("Connectés: 1", usersLabel(this.frame).getText());
		this.peer = new Peer("peerpres").join();
		// Row 1: a joining user is appended after this user's row, and the rename below keeps that
		// row.
		await("the join", () -> this.table().getUserRow("peerpres") == 1
				&& usersLabel(this.frame).getText().equals("Connectés: 2"));
		this.peer.send("NICK peernew");
		await("the new nick", () -> this.table().getUserRow("peernew") == 1);
		assertEquals(-1, this.table().getUserRow("peerpres"));
		this.peer.send("QUIT :bye");
		await("the quit", () -> this.table().getRowCount() == 1
				&& usersLabel(this.frame).getText().equals("Connectés: 1"));
	}

	@Test
	void disconnectEndsTheSessionAndFreesTheProfile() throws Exception {
		this.peer = new Peer("peerdisc").join();
		this.connect("userdisc");
		onEdt(this.connectButton()::doClick);
		// The QUIT's source prefix starts with the user's nick.
		assertTrue(this.peer.expect(" QUIT").startsWith(":userdisc!"));
		this.assertDisconnected();
	}

	@Test
	void anUnresolvedServerEndsLikeADisconnect() throws Exception {
		this.frame = start();
		// A name under .invalid, a domain reserved never to resolve, makes the connection fail;
		// the finally clears it so later tests reach the local server.
		System.setProperty("chat.server", "nohost.invalid");
		try {
			onEdt(() -> {
				this.nicknameField().setText("usernone");
				this.connectButton().doClick();
			});
			// No user list will ever come, so the test watches the button's label instead.
			await("the failure", () -> this.connectButton().getText().equals("Connexion"));
		} finally {
			System.clearProperty("chat.server");
		}
		this.assertDisconnected();
	}

	/**
	 * Shared by both ways a session ends: a failed connection must leave the window just as a user
	 * disconnect does.
	 */
	private void assertDisconnected() {
		assertEquals(0, this.table().getRowCount());
		assertEquals("Connectés: inconnu", usersLabel(this.frame).getText());
		assertTrue(this.nicknameField().isEnabled());
		assertTrue(find(this.frame, JComboBox.class).get(2).isEnabled());
		assertEquals("Connexion", this.connectButton().getText());
	}

	@Test
	void onlyAKickOfThisUserDisconnects() throws Exception {
		this.peer = new Peer("peerkick").join();
		this.connect("userkick");
		Peer other = new Peer("otherkick").join();
		// Kicking another user must leave this session running.
		this.peer.send("KICK #openwow otherkick");
		// The server relays lines in order, so once this message shows, the kick sent before it
		// has been handled.
		this.peer.send("PRIVMSG #openwow :0:0:0:encore");
		await("the message", () -> this.pane().getText().endsWith("peerkick : encore\n"));
		assertEquals("Déconnection", this.connectButton().getText());
		other.socket.close();

		this.peer.send("KICK #openwow userkick");
		await("the kick", () -> this.connectButton().getText().equals("Connexion"));
		this.assertDisconnected();
	}

	private void connect(String nick) throws Exception {
		if (this.frame == null)
			this.frame = start();
		onEdt(() -> {
			this.nicknameField().setText(nick);
			this.connectButton().doClick();
		});
		// The count leaves inconnu only once the server's name list has reached the window.
		await("the user list", () -> !usersLabel(this.frame).getText().endsWith("inconnu"));
	}

	private void type(JTextField field, String text) throws Exception {
		onEdt(() -> {
			field.setText(text);
			// setText fires no key event, so a KEY_RELEASED is dispatched by hand; the send test
			// needs it before its button enables.
			field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0,
					KeyEvent.VK_A, 'a'));
		});
	}

	private List<String> profile(String nick) {
		int row = this.table().getUserRow(nick);
		// Columns 0 to 2 hold the three profile fields, read back as text.
		return List.of(0, 1, 2).stream().map(c -> this.table().getValueAt(row, c).toString()).toList();
	}

	private JTextField nicknameField() {
		return find(this.frame, JTextField.class).get(0);
	}

	private XButton connectButton() {
		return find(this.frame, XButton.class).get(0);
	}

	private ChatTable table() {
		return find(this.frame, ChatTable.class).get(0);
	}

	private XTextPane pane() {
		return find(this.frame, XTextPane.class).get(0);
	}

	/**
	 * A second user: a raw IRC connection to the local server, in the channel.
	 */
	private static class Peer {
		private final Socket socket = new Socket("localhost", 6667);
		private final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();

		Peer(String nick) throws Exception {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					this.socket.getInputStream(), StandardCharsets.UTF_8));
			// Queues every server line for expect; the thread ends when the socket is closed.
			new Thread(() -> {
				try {
					for (String line; (line = in.readLine()) != null;)
						this.lines.add(line);
				} catch (IOException e) {
					// closed by the test
				}
			}).start();
			this.send("NICK " + nick);
			// NICK and USER register the connection; the server reads later commands only after
			// registration.
			this.send("USER " + nick + " 0 * :" + nick);
		}

		Peer join() throws Exception {
			this.send("JOIN #openwow");
			// Reply 366 ends the channel's name list and is sent once the join is done, so the
			// peer is in the channel when join returns.
			this.expect(" 366 ");
			return this;
		}

		void send(String line) throws IOException {
			OutputStream out = this.socket.getOutputStream();
			out.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
		}

		String expect(String part) throws InterruptedException {
			// Lines that lack part are consumed and lost; the ten-second wait restarts with each
			// line, so a steady stream of other lines can stretch the wait.
			for (String line; (line = this.lines.poll(10, TimeUnit.SECONDS)) != null;)
				if (line.contains(part))
					return line;
			// fail always throws; the return only satisfies the compiler.
			return fail("the server did not send " + part);
		}
	}
}
