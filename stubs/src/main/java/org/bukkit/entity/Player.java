package org.bukkit.entity;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for a Bukkit player: a named connection that keeps and prints the plugin messages it
 * carries out.
 */
public class Player {

	public record Sent(String channel, byte[] message) {
	}

	public final List<Sent> sent = new ArrayList<>();
	private final String name;

	public Player(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Refuses a channel that the plugin has not registered as outgoing, as Bukkit does.
	 */
	public void sendPluginMessage(JavaPlugin source, String channel, byte[] message) {
		if (!source.getServer().getMessenger().isOutgoingChannelRegistered(source, channel)) {
			throw new IllegalArgumentException("Plugin tried to send a plugin message on unregistered channel " + channel);
		}
		sent.add(new Sent(channel, message));
		try {
			System.out.println(name + " carried on " + channel + ": " + new DataInputStream(new ByteArrayInputStream(message)).readUTF());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
