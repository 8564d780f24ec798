/*
 * A class here, while Bukkit's Server is an interface.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.Messenger;

/**
 * Stand-in for a Bukkit server: its Messenger, its PluginManager and its online players, and a
 * start that loads the plugins folder and reads console lines.
 */
public class Server {

	private final Messenger messenger = new Messenger();
	private final PluginManager pluginManager = new PluginManager();
	private final List<Player> players = new ArrayList<>();

	public Server() {
		// Each new server replaces Bukkit's current one, while Bukkit's setServer throws once a
		// server is set.
		Bukkit.setServer(this);
	}

	public Messenger getMessenger() {
		return messenger;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/**
	 * A mutable list that callers add to and clear, while a Bukkit server returns an unmodifiable
	 * view.
	 */
	public List<Player> getOnlinePlayers() {
		return players;
	}

	/**
	 * Enables each jar of ./plugins by the main of its plugin.yml, in file-name order and through
	 * one class loader, then reads "join NAME", "quit NAME" and "message CHANNEL TEXT" lines.
	 */
	public static void main(String[] args) throws Exception {
		Server server = new Server();
		File folder = new File("plugins");
		File[] jars = folder.listFiles((dir, name) -> name.endsWith(".jar"));
		Arrays.sort(jars);
		URL[] urls = new URL[jars.length];
		for (int i = 0; i < jars.length; i++) {
			urls[i] = jars[i].toURI().toURL();
		}
		URLClassLoader loader = new URLClassLoader(urls, Server.class.getClassLoader());
		for (URL descriptor : Collections.list(loader.getResources("plugin.yml"))) {
			Configuration description = ConfigurationProvider.getProvider(YamlConfiguration.class).load(descriptor.openStream());
			JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getString("main")).getDeclaredConstructor().newInstance();
			plugin.init(server, new File(folder, description.getString("name")));
			plugin.onEnable();
		}

		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = console.readLine()) != null;) {
			String[] words = line.trim().split(" ", 3);
			if (words.length == 2 && words[0].equals("join")) {
				server.players.add(new Player(words[1]));
			} else if (words.length == 2 && words[0].equals("quit")) {
				server.players.removeIf(player -> player.getName().equals(words[1]));
			} else if (words.length == 3 && words[0].equals("message") && !server.players.isEmpty()) {
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				new DataOutputStream(buffer).writeUTF(words[2]);
				server.messenger.dispatchIncomingMessage(server.players.get(0), words[1], buffer.toByteArray());
			} else {
				System.out.println("Usage: join NAME | quit NAME | message CHANNEL TEXT (with a player online)");
			}
		}
	}
}
