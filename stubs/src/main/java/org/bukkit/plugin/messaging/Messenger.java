/*
 * Channel names go unchecked here, while Bukkit's Messenger validates each one and throws on an
 * invalid name.
 */
package org.bukkit.plugin.messaging;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for Bukkit's Messenger: the channels each plugin listens and sends on.
 */
public class Messenger {

	private final Map<String, Map<PluginMessageListener, JavaPlugin>> incoming = new HashMap<>();
	private final Map<String, Set<JavaPlugin>> outgoing = new HashMap<>();

	/**
	 * Refuses a listener already registered for the channel, as Bukkit does.
	 */
	public void registerIncomingPluginChannel(JavaPlugin plugin, String channel, PluginMessageListener listener) {
		Map<PluginMessageListener, JavaPlugin> listeners = incoming.computeIfAbsent(channel, key -> new LinkedHashMap<>());
		if (listeners.containsKey(listener)) {
			throw new IllegalArgumentException("This registration already exists");
		}
		listeners.put(listener, plugin);
	}

	public void unregisterIncomingPluginChannel(JavaPlugin plugin, String channel) {
		incoming.getOrDefault(channel, new HashMap<>()).values().removeIf(owner -> owner == plugin);
	}

	public void registerOutgoingPluginChannel(JavaPlugin plugin, String channel) {
		outgoing.computeIfAbsent(channel, key -> new HashSet<>()).add(plugin);
	}

	public void unregisterOutgoingPluginChannel(JavaPlugin plugin, String channel) {
		outgoing.getOrDefault(channel, new HashSet<>()).remove(plugin);
	}

	public boolean isOutgoingChannelRegistered(JavaPlugin plugin, String channel) {
		return outgoing.getOrDefault(channel, Set.of()).contains(plugin);
	}

	public void dispatchIncomingMessage(Player source, String channel, byte[] message) {
		for (PluginMessageListener listener : incoming.getOrDefault(channel, Map.of()).keySet()) {
			listener.onPluginMessageReceived(channel, source, message);
		}
	}
}
