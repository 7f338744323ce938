/*
 * A Swing window for an IRC chat that joins one channel, "#openwow", where each player also picks
 * a nickname, race, class and level, all kept in user Preferences. The connect button builds a
 * jerklib session, and the library then calls receiveEvent, which moves each event onto the Swing
 * event thread before it updates the text pane, the ChatTable user list and the user count.
 * Outgoing text gets a "race:class:level:" prefix made of combo indexes, and addMessage strips
 * that prefix from incoming and echoed lines, writing it into the sender's table row. The session
 * field is only set by doConnect, so sending and disconnecting depend on a prior connect.
 */
package main.ui.dialog.chat;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.prefs.Preferences;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import jerklib.ConnectionManager;
import jerklib.Profile;
import jerklib.Session;
import jerklib.events.ErrorEvent;
import jerklib.events.IRCEvent;
import jerklib.events.JoinCompleteEvent;
import jerklib.events.JoinEvent;
import jerklib.events.KickEvent;
import jerklib.events.MessageEvent;
import jerklib.events.NickChangeEvent;
import jerklib.events.NickListEvent;
import jerklib.events.QuitEvent;
import jerklib.listeners.IRCEventListener;

import main.core.OWModel;
import main.support.LanguageSupport;
import main.support.RessourcesSupport;
import main.ui.utils.XButton;

public class ChatFrame extends JFrame implements IRCEventListener, KeyListener,
		ActionListener {

	private static final long serialVersionUID = -275408400122116174L;

	// Object
	private Preferences pref = Preferences.userNodeForPackage(ChatFrame.class);

	// GUI
	private JTextField nicknameField = new JTextField(10);
	/**
	 * Built in generateNorthPanel because its items are computed there, as the strings "0" to
	 * "80".
	 */
	private JComboBox levelField;
	/**
	 * Each item string equals its own index, so ClasseListRenderer can parse the value to choose
	 * an icon and actionPerformed can store the selected index directly.
	 */
	private JComboBox classeField = new JComboBox("0,1,2,3,4,5,6,7,8,9,10".split(","));
	/**
	 * Items "0" to "20" follow the same rule: the value equals the index, and RaceListRenderer
	 * parses it.
	 */
	private JComboBox raceField = new JComboBox(
			"0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20".split(","));
	private XButton connectButton = new XButton("Connexion");
	private JTextField messageField = new JTextField(40);
	private XButton sendButton = new XButton("Envoyer");
	/**
	 * Decides whether connectButton connects or disconnects; doConnect sets it and doDisconnect
	 * clears it.
	 */
	private boolean isConnect = false;
	/**
	 * Null until the first doConnect, then replaced by a fresh session on each connect.
	 */
	private Session session;

	private XTextPane text = new XTextPane();
	private ChatTable table = new ChatTable();
	private JLabel userLabel;
	/**
	 * Reset from each nick list, then moved by one for each JOIN or QUIT; a list of 5 nicks
	 * followed by one join shows 6.
	 */
	private int userCount = 0;

	// Label defaults
	static {
		// Runs before any label is built, so every JLabel in this frame starts white and 10-point,
		// which is readable on the dark gradient panels.
		UIManager.put("Label.font", new Font("Arial", Font.PLAIN, 10));
		UIManager.put("Label.foreground", Color.WHITE);
	}

	public ChatFrame(OWModel model) {
		this.setTitle("OWLauncher Chat");
		this.setMinimumSize(new Dimension(800, 600));
		// Closing only hides the frame, and nothing here closes the session on hide.
		this.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);

		this.setLayout(new BorderLayout());
		this.setIconImage(RessourcesSupport.CHAT_ICON);
		this.add(this.generateNorthPanel(), BorderLayout.NORTH);
		this.add(this.generateCenterPanel(), BorderLayout.CENTER);
		this.add(this.generateSouthPanel(), BorderLayout.SOUTH);

		this.setVisible(false);
	}

	private Component generateCenterPanel() {
		JSplitPane sp = new JSplitPane();
		sp.setBackground(Color.black);
		sp.setLeftComponent(new JScrollPane(this.text));

		JScrollPane jsp = null;
		sp.setRightComponent(jsp = new JScrollPane(this.table));
		sp.setContinuousLayout(true);
		jsp.getViewport().setBackground(Color.black);
		// The user list asks for a width of 80, while the resize weight of 0.8 gives the chat text
		// 80% of any extra width.
		jsp.setPreferredSize(new Dimension(80, (int) jsp.getPreferredSize()
				.getHeight()));
		sp.setResizeWeight(0.8);
		return sp;
	}

	private Component generateSouthPanel() {
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT)) {

			private static final long serialVersionUID = 1L;

			@Override
			protected void paintComponent(Graphics g) {
				Graphics2D g2d = (Graphics2D) g;
				// A vertical gradient from dark gray at the top edge to black at the bottom,
				// filling the whole panel.
				g2d.setPaint(new GradientPaint(this.getWidth() / 2, 0,
						Color.DARK_GRAY, this.getWidth() / 2, this.getHeight(),
						Color.BLACK));
				g2d.fillRect(0, 0, this.getWidth(), this.getHeight());
			}

		};
		p.setBackground(Color.BLACK);
		p.add(new JLabel("Votre message:"));
		p.add(this.messageField);
		// The key listener enables sendButton only while there is text, and the action listener
		// turns Enter into a sendButton.doClick, so both ways of sending share one path.
		this.messageField.addKeyListener(this);
		this.messageField.setEnabled(false);
		this.messageField.addActionListener(this);
		p.add(this.sendButton);
		this.sendButton.setEnabled(false);
		this.sendButton.addActionListener(this);
		return p;
	}

	private JPanel generateNorthPanel() {
		JPanel p = new JPanel(new BorderLayout());

		JPanel north = new JPanel(new FlowLayout(FlowLayout.CENTER)) {

			private static final long serialVersionUID = 1L;

			@Override
			protected void paintComponent(Graphics g) {
				Graphics2D g2d = (Graphics2D) g;
				g2d.drawImage(RessourcesSupport.NORTH, 0, 0, this.getWidth(),
						this.getHeight(), this);
			}

		};
		JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT)) {

			private static final long serialVersionUID = 1L;

			@Override
			protected void paintComponent(Graphics g) {
				Graphics2D g2d = (Graphics2D) g;
				g2d.setPaint(new GradientPaint(this.getWidth() / 2, 0,
						Color.DARK_GRAY, this.getWidth() / 2, this.getHeight(),
						Color.BLACK));
				g2d.fillRect(0, 0, this.getWidth(), this.getHeight());
			}

		};

		north.add(new JLabel("Pseudo:"));
		// Restores the last nickname, or an empty field on first use.
		this.nicknameField.setText(this.pref.get("nickname", ""));
		north.add(this.nicknameField);
		this.nicknameField.addKeyListener(this);

		north.add(new JLabel("Race:"));
		// The stored index must lie within 0..20, because setSelectedIndex rejects an index
		// outside the item range.
		this.raceField.setSelectedIndex(this.pref.getInt("race", 0));
		north.add(this.raceField);
		this.raceField.addActionListener(this);
		this.raceField.setRenderer(new RaceListRenderer());

		north.add(new JLabel("Classe:"));
		this.classeField.setSelectedIndex(this.pref.getInt("classe", 0));
		north.add(this.classeField);
		this.classeField.addActionListener(this);
		this.classeField.setRenderer(new ClasseListRenderer());

		north.add(new JLabel("Niveau:"));
		// 81 entries give levels 0 to 80, with the index equal to the level.
		String[] lvl = new String[81];
		for (int i = 0; i < lvl.length; i++)
			lvl[i] = String.valueOf(i);
		this.levelField = new JComboBox(lvl);
		this.levelField.setPreferredSize(new Dimension(40, 23));
		this.levelField.setSelectedIndex(this.pref.getInt("level", 0));
		this.levelField.setRenderer(new LevelListRenderer());
		north.add(this.levelField);
		this.levelField.addActionListener(this);

		north.add(this.connectButton);
		this.connectButton.addActionListener(this);

		// Shows the unknown marker until a nick list sets a real count.
		south.add(this.userLabel = new JLabel(String.format("Connectés: %s",
				LanguageSupport.UNKNOWN)));

		p.add(north, BorderLayout.NORTH);
		p.add(south, BorderLayout.SOUTH);
		return p;
	}

	@Override
	public void setVisible(boolean b) {
		// Every show or hide moves the frame back to (10, 10) first.
		this.setLocation(10, 10);
		super.setVisible(b);
	}

	public void receiveEvent(IRCEvent e) {
		// jerklib calls this from its own thread, so the event is re-posted to the event thread;
		// Swing updates and userCount changes then all happen on one thread.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(() -> this.receiveEvent(e));
			return;
		}
		switch (e.getType()) {
		case CHANNEL_MESSAGE:
			MessageEvent me = (MessageEvent) e;
			this.addMessage(me.getNick(), me.getMessage());
			break;

		case QUIT:
			this.userCount--;
			this.userLabel.setText(String.format("Connectés: %s",
					this.userCount));
			QuitEvent qe = (QuitEvent) e;
			this.table.removeUser(qe.getNick());
			break;

		case JOIN:
			this.userCount++;
			this.userLabel.setText(String.format("Connectés: %s",
					this.userCount));
			JoinEvent je = (JoinEvent) e;
			this.table.addUser(je.getNick());
			break;

		case NICK_CHANGE:
			NickChangeEvent nce = (NickChangeEvent) e;
			// The table is renamed only when the old nick is listed, and the field follows the
			// change when the old nick was the user's own, so later kick checks and local echoes
			// use the new name.
			int i = this.table.getUserRow(nce.getOldNick());
			if (i != -1) {
				this.table.removeUser(nce.getOldNick());
				this.table.addUser(nce.getNewNick());
			}
			if (nce.getOldNick().equals(this.nicknameField.getText()))
				this.nicknameField.setText(nce.getNewNick());
			break;

		case EXCEPTION:
			// Any exception event drops the connection and resets the controls.
			doDisconnect();
			break;

		case CONNECT_COMPLETE:
			this.text.insertText("");
			// Once the server connection is up, the fixed channel is joined.
			e.getSession().join("#openwow");
			break;
		case JOIN_COMPLETE:
			JoinCompleteEvent jce = (JoinCompleteEvent) e;
			this.text.insertText(""
					+ jce.getChannel().getName() + "\n");
			break;

		case KICK_EVENT:
			// Only a kick of the user's own nick disconnects, compared with the same trimmed text
			// that doConnect gave to the Profile.
			if (((KickEvent) e).getWho().equals(this.nicknameField.getText().trim()))
				doDisconnect();
			break;

		case NICK_LIST_EVENT:
			NickListEvent nle = (NickListEvent) e;
			// The nick list replaces all table rows, and its size becomes the new count that later
			// JOIN and QUIT events adjust.
			this.table.setUsers(nle.getNicks());
			this.userCount = nle.getNicks().size();
			this.userLabel.setText(String.format("Connectés: %s",
					this.userCount));
			break;
		case ERROR:
			// Only an unresolved hostname disconnects; other error types fall through without
			// effect.
			ErrorEvent.ErrorType error = ((ErrorEvent) e).getErrorType();
			switch (error) {
			case UNRESOLVED_HOSTNAME:
				doDisconnect();
				break;
			}
		}
	}

	public void actionPerformed(ActionEvent e) {
		// Dispatches on the event source; each combo change is saved to preferences at once.
		if (e.getSource().equals(this.classeField))
			this.pref.putInt("classe", this.classeField.getSelectedIndex());
		else if (e.getSource().equals(this.raceField))
			this.pref.putInt("race", this.raceField.getSelectedIndex());
		else if (e.getSource().equals(this.levelField))
			this.pref.putInt("level", this.levelField.getSelectedIndex());
		else if (e.getSource().equals(this.connectButton))
			if (!this.isConnect)
				doConnect();
			else
				doDisconnect();
		else if (e.getSource().equals(this.sendButton)) {
			// With race 3, class 2, level 60 and the text "hi", this builds "3:2:60:hi".
			String msg = String.format("%s:%s:%s:%s",
					this.raceField.getSelectedIndex(),
					this.classeField.getSelectedIndex(),
					this.levelField.getSelectedIndex(), this.messageField
							.getText());
			// The line is sent to the channel and then echoed locally through addMessage, so the
			// user's own text and table row update the same way as everyone else's.
			this.session.sayChannel(this.session.getChannel("#openwow"), msg);
			this.addMessage(this.nicknameField.getText(), msg);
			this.messageField.setText("");
			// Disabled until keyReleased sees new text in the field.
			this.sendButton.setEnabled(false);
		} else if (e.getSource().equals(this.messageField))
			this.sendButton.doClick();
	}

	private void addMessage(String nick, String msg) {
		// A limit of 4 keeps any colons in the text inside fields[3]: "3:2:60:a:b" gives fields[3]
		// = "a:b".
		String[] fields = msg.split(":", 4);
		// Only three leading digit groups count as a prefix; "hello" or "1:2:x" fail the match and
		// are shown whole.
		boolean profile = msg.matches("\\d+:\\d+:\\d+:.*");
		int i = this.table.getUserRow(nick);
		if (i != -1 && profile) {
			// Column 0 of the sender's row gets "race:class:level:nick", for example "3:2:60:bob";
			// an unlisted sender changes no row.
			this.table.setValueAt(fields[0] + ":" + fields[1] + ":" + fields[2]
					+ ":" + nick, i, 0);
		}
		// A prefixed line shows only its text part after the nick.
		this.text.insertText("" + nick + "" + " : " + (profile ? fields[3] : msg)
				+ "\n");
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	/**
	 * Connexion au channel principal.
	 * 
	 */
	private void doConnect() {
		this.text.insertText("");
		this.text.insertText("");
		// The trimmed nickname becomes the IRC profile, and the server comes from the
		// "chat.server" system property, defaulting to "localhost".
		ConnectionManager manager = new ConnectionManager(new Profile(
				this.nicknameField.getText().trim()));
		this.session = manager.requestConnection(System.getProperty(
				"chat.server", "localhost"));
		// From here on, events for this session reach receiveEvent.
		this.session.addIRCEventListener(this);
		// Profile fields are locked while connected, so the prefix stays the same for the whole
		// session.
		this.nicknameField.setEnabled(false);
		this.classeField.setEnabled(false);
		this.raceField.setEnabled(false);
		this.levelField.setEnabled(false);
		// sendButton stays disabled here; keyReleased enables it once text is typed.
		this.messageField.setEnabled(true);
		this.connectButton.setText("Déconnection");
		this.isConnect = true;
	}

	/**
	 * Déconnexion au channel.
	 * 
	 */
	private void doDisconnect() {
		// Closes the current session with an empty quit message, so it needs a session created by
		// doConnect.
		this.session.close("");
		// Empties the user list; userCount is left as is and is reset by the next nick list.
		this.table.clearUsers();
		this.userLabel.setText(String.format("Connectés: %s",
				LanguageSupport.UNKNOWN));
		this.text.insertText("");
		this.nicknameField.setEnabled(true);
		this.classeField.setEnabled(true);
		this.raceField.setEnabled(true);
		this.levelField.setEnabled(true);
		this.messageField.setEnabled(false);
		this.sendButton.setEnabled(false);
		this.connectButton.setText("Connexion");
		this.isConnect = false;
	}

	public void keyReleased(KeyEvent e) {
		// Saves the nickname on every key release, so the stored value follows each edit.
		if (e.getSource().equals(this.nicknameField))
			this.pref.put("nickname", this.nicknameField.getText());
		else if (e.getSource().equals(this.messageField)) {
			// Any non-empty text enables sending, including text made only of spaces.
			if (this.messageField.getText().length() > 0)
				this.sendButton.setEnabled(true);
			else
				this.sendButton.setEnabled(false);
		}
	}

	public void keyTyped(KeyEvent e) {
	}

	public void keyPressed(KeyEvent e) {
	}

	/**
	 * Turns class values "0" to "10" into a blank label for 0 or an icon label; a new JLabel is
	 * built on each call, and the selection state is not shown.
	 */
	private class ClasseListRenderer implements ListCellRenderer {

		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			JLabel label = null;
			// The index parameter is replaced by the parsed value, because each item string is its
			// own number.
			index = Integer.parseInt(value.toString());
			switch (index) {
			case 0: label = new JLabel(" "); break;
			case 1: label = new JLabel(RessourcesSupport.RES.getImageIcon("img/chat/1.gif"));break;
			case 2: label = new JLabel(RessourcesSupport.RES.getImageIcon("img/chat/2.gif"));break;
			case 3: label = new JLabel(RessourcesSupport.RES.getImageIcon("img/chat/3.gif"));break;
			case 4: label = new JLabel(RessourcesSupport.RES.getImageIcon("img/chat/4.gif"));break;
			case 5: label = new JLabel(RessourcesSupport.RES.getImageIcon("img/chat/5.gif"));break;
			case 6: label = new JLabel(RessourcesSupport.RES.getImageIcon("img/chat/6.gif"));break;
			case 7: label = new JLabel(RessourcesSupport.RES.getImageIcon("img/chat/7.gif"));break;
			case 8: label = new JLabel(RessourcesSupport.RES.getImageIcon("img/chat/8.gif"));break;
			case 9: label = new JLabel(RessourcesSupport.RES.getImageIcon("img/chat/9.gif"));break;
			case 10: label = new JLabel(RessourcesSupport.RES.getImageIcon("img/chat/11.gif"));break;
			}
			return label;
		}

	}

	/**
	 * Shows levels as black text, with level 0 shown as a blank entry.
	 */
	private class LevelListRenderer implements ListCellRenderer {

		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			JLabel label = new JLabel();
			label.setForeground(Color.BLACK);
			index = Integer.parseInt(value.toString());
			if (index == 0)
				label.setText(" ");
			else
				label.setText(value.toString());
			return label;
		}

	}

	/**
	 * Turns race values 1 to 20 into paired icons, "n-0" and "n-1": value 3 loads
	 * "img/chat/2-0.gif" and value 4 loads "img/chat/2-1.gif", while 0 is blank.
	 */
	private class RaceListRenderer implements ListCellRenderer {

		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			JLabel label = null;
			index = Integer.parseInt(value.toString());
			switch (index) {
			case 0: label = new JLabel(" "); break;
			case 1: label = new JLabel(RessourcesSupport.RES.getImageIcon("img/chat/1-0.gif")); break;
			case 2: label = new JLabel(RessourcesSupport.RES.getImageIcon("img/chat/1-1.gif")); break;
			case 3: label = new JLabel(RessourcesSupport.RES.getImageIcon("img/chat/2-0.gif")); break;
			case 4: label = new JLabel(RessourcesSupport.RES.getImageIcon("img/chat/2-1.gif"));break;
			case 5: label = new JLabel(RessourcesSupport.RES.getImageIcon("img/chat/3-0.gif"));break;
			case 6: label = new JLabel(RessourcesSupport.RES.getImageIcon("img/chat/3-1.gif"));break;
			case 7: label = new JLabel(RessourcesSupport.RES.getImageIcon("img/chat/4-0.gif"));break;
			case 8: label = new JLabel(RessourcesSupport.RES.getImageIcon("img/chat/4-1.gif"));break;
			case 9: label = new JLabel(RessourcesSupport.RES.getImageIcon("img/chat/5-0.gif"));break;
			case 10: label = new JLabel(RessourcesSupport.RES.getImageIcon("img/chat/5-1.gif"));break;
			case 11: label = new JLabel(RessourcesSupport.RES.getImageIcon("img/chat/6-0.gif"));break;
			case 12: label = new JLabel(RessourcesSupport.RES.getImageIcon("img/chat/6-1.gif"));break;
			case 13: label = new JLabel(RessourcesSupport.RES.getImageIcon("img/chat/7-0.gif"));break;
			case 14: label = new JLabel(RessourcesSupport.RES.getImageIcon("img/chat/7-1.gif"));break;
			case 15: label = new JLabel(RessourcesSupport.RES.getImageIcon("img/chat/8-0.gif"));break;
			case 16: label = new JLabel(RessourcesSupport.RES.getImageIcon("img/chat/8-1.gif"));break;
			case 17: label = new JLabel(RessourcesSupport.RES.getImageIcon("img/chat/10-0.gif"));break;
			case 18: label = new JLabel(RessourcesSupport.RES.getImageIcon("img/chat/10-1.gif"));break;
			case 19: label = new JLabel(RessourcesSupport.RES.getImageIcon("img/chat/11-0.gif"));break;
			case 20: label = new JLabel(RessourcesSupport.RES.getImageIcon("img/chat/11-1.gif"));break;
			}
			return label;
		}

	}

}
