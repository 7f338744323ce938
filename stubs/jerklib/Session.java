/*
 * Stand-in for the jerklib IRC library, which no registry serves:
 * one connection to an IRC server. The IRC work is handed on to the PircBotX client library, and
 * what the server says is turned into events for the listeners, in the order it was said.
 */
package jerklib;

import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.pircbotx.Configuration;
import org.pircbotx.PircBotX;
import org.pircbotx.User;
import org.pircbotx.hooks.CoreHooks;
import org.pircbotx.hooks.Event;
import org.pircbotx.hooks.Listener;
import org.pircbotx.hooks.events.ConnectAttemptFailedEvent;
import org.pircbotx.hooks.events.ConnectEvent;
import org.pircbotx.hooks.events.DisconnectEvent;
import org.pircbotx.hooks.events.UserListEvent;
import org.pircbotx.hooks.managers.SequentialListenerManager;

import jerklib.events.ErrorEvent;
import jerklib.events.IRCEvent;
import jerklib.events.IRCEvent.Type;
import jerklib.events.JoinCompleteEvent;
import jerklib.events.JoinEvent;
import jerklib.events.KickEvent;
import jerklib.events.MessageEvent;
import jerklib.events.NickChangeEvent;
import jerklib.events.NickListEvent;
import jerklib.events.QuitEvent;
import jerklib.listeners.IRCEventListener;

public class Session implements Listener {

	private final List<IRCEventListener> listeners = new CopyOnWriteArrayList<IRCEventListener>();
	private final Map<String, Channel> channels = new ConcurrentHashMap<String, Channel>();
	private final PircBotX bot;
	private final Thread connection;
	private volatile boolean closed = false;

	Session(String nick, String host, int port) {
		// Inline: each event is handed on from the thread that reads the server, one at a time.
		// The library's own hooks too: a pooled one is shut down when the server ends the
		// connection, and a line sent then (the QUIT of close) would throw on the caller.
		SequentialListenerManager manager = SequentialListenerManager.newDefault();
		manager.addListenerInline(new CoreHooks());
		manager.addListenerInline(this);
		this.bot = new PircBotX(new Configuration.Builder().setName(nick)
				.addServer(host, port).setMessageDelay(0).setOnJoinWhoEnabled(false)
				.setListenerManager(manager)
				.buildConfiguration());
		this.connection = new Thread(() -> {
			try {
				this.bot.startBot();
			} catch (Exception e) {
				// Already told: every failure ends in a DisconnectEvent.
			}
		}, "jerklib " + host);
	}

	/**
	 * Adds a listener; the first one starts the connection, so that it hears every event.
	 */
	public void addIRCEventListener(IRCEventListener listener) {
		this.listeners.add(listener);
		if (this.connection.getState() == Thread.State.NEW)
			this.connection.start();
	}

	public void join(String channel) {
		this.bot.sendIRC().joinChannel(channel);
	}

	/**
	 * Returns the joined channel of that name, or null.
	 */
	public Channel getChannel(String name) {
		return this.channels.get(name);
	}

	public void sayChannel(Channel channel, String text) {
		this.bot.sendIRC().message(channel.getName(), text);
	}

	/**
	 * Quits the server; from now on the listeners hear nothing more of this session.
	 */
	public void close(String quitMessage) {
		this.closed = true;
		if (this.bot.isConnected())
			this.bot.sendIRC().quitServer(quitMessage);
	}

	private void fire(IRCEvent e) {
		for (IRCEventListener listener : this.listeners)
			if (!this.closed)
				listener.receiveEvent(e);
	}

	/**
	 * Server events outside these branches, such as a topic or a part, are dropped here, where
	 * jerklib reports them.
	 */
	public void onEvent(Event event) {
		if (event instanceof ConnectEvent)
			this.fire(new IRCEvent(Type.CONNECT_COMPLETE, this));
		else if (event instanceof org.pircbotx.hooks.events.JoinEvent je) {
			String nick = je.getUser().getNick();
			if (nick.equals(this.bot.getNick())) {
				Channel channel = new Channel(je.getChannel().getName());
				this.channels.put(channel.getName(), channel);
				this.fire(new JoinCompleteEvent(this, channel));
			} else
				this.fire(new JoinEvent(this, nick));
		} else if (event instanceof UserListEvent ule)
			this.fire(new NickListEvent(this, ule.getUsers().stream()
					.map(User::getNick).toList()));
		else if (event instanceof org.pircbotx.hooks.events.MessageEvent me)
			this.fire(new MessageEvent(this, me.getUser().getNick(), me.getMessage()));
		else if (event instanceof org.pircbotx.hooks.events.QuitEvent qe)
			this.fire(new QuitEvent(this, qe.getUser().getNick()));
		else if (event instanceof org.pircbotx.hooks.events.NickChangeEvent nce)
			this.fire(new NickChangeEvent(this, nce.getOldNick(), nce.getNewNick()));
		else if (event instanceof org.pircbotx.hooks.events.KickEvent ke)
			this.fire(new KickEvent(this, ke.getRecipient().getNick()));
		else if (event instanceof ConnectAttemptFailedEvent cafe
				&& cafe.getConnectExceptions().values().stream()
						.anyMatch(UnknownHostException.class::isInstance))
			this.fire(new ErrorEvent(this, ErrorEvent.ErrorType.UNRESOLVED_HOSTNAME));
		else if (event instanceof DisconnectEvent)
			this.fire(new IRCEvent(Type.EXCEPTION, this));
	}
}
