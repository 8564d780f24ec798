package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.messaging.Messenger;

/**
 * Stand-in for a Bukkit server: its Messenger, its PluginManager and its online players.
 */
public class Server {

	private final Messenger messenger = new Messenger();
	private final PluginManager pluginManager = new PluginManager();
	private final List<Player> players = new ArrayList<>();

	public Server() {
		Bukkit.setServer(this);
	}

	public Messenger getMessenger() {
		return messenger;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public List<Player> getOnlinePlayers() {
		return players;
	}
}
