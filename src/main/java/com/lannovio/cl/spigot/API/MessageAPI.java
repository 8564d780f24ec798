/*
 * Static helpers for backend-side code: send one string through a plugin channel toward the proxy,
 * and add or remove channel names in the plugin config, the in-memory list on Main and the
 * server's Messenger. Each call reads Main.getInstance(), which is set during onEnable. The
 * register and unregister checks read the saved config list, while sendToChannel checks the memory
 * list, so the two lists stay in step only when changes go through these methods.
 */
package com.lannovio.cl.spigot.API;

import com.lannovio.cl.spigot.Errors.ChannelAlreadyRegisteredException;
import com.lannovio.cl.spigot.Errors.ChannelNotFoundException;
import com.lannovio.cl.spigot.Errors.ChannelNotRegisteredException;
import com.lannovio.cl.spigot.Errors.NoPlayerOnlineException;
import com.lannovio.cl.spigot.Main;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class MessageAPI {
	
	/**
	 * The message is written with writeUTF to match readUTF on the proxy; it must encode to at
	 * most 65535 bytes, else IllegalArgumentException is thrown.
	 */
	public static void sendToChannel(String channel, String message) throws NoPlayerOnlineException, ChannelNotRegisteredException {
		if (Main.getInstance().channels.contains(channel)) {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(buffer);
			try {
				out.writeUTF(message);
			} catch (IOException e) {
				throw new IllegalArgumentException(e);
			}

			// Plugin messages travel over a player's connection, so one online player is needed as
			// the carrier; the first entry in a copy of the online collection is used.
			Collection<? extends Player> onlinePlayers = Bukkit.getOnlinePlayers();
			// With nobody online nothing can carry the bytes, so the call fails with
			// NoPlayerOnlineException instead.
			if (onlinePlayers.size() != 0) {
				ArrayList<Player> players = new ArrayList<Player>();
				players.addAll(onlinePlayers);
				players.get(0).sendPluginMessage(Main.getInstance(), channel, buffer.toByteArray());
			} else {
				throw new NoPlayerOnlineException();
			}
		} else {
			throw new ChannelNotRegisteredException(channel);
		}
	}
	
	/**
	 * Adds the channel to the config, the memory list and the Messenger both ways, so that it can
	 * be used at once.
	 */
	public static void registerChannel(String channel) throws ChannelAlreadyRegisteredException {
		// Duplicates are judged by the config list, and the updated list is saved before the
		// in-memory and Messenger steps.
		if(!Main.getInstance().getConfig().getStringList("listened-channels").contains(channel)) {		
			ArrayList<String> channels = new ArrayList<String>();
			channels.addAll(Main.getInstance().getConfig().getStringList("listened-channels"));
			channels.add(channel);
			Main.getInstance().getConfig().set("listened-channels", channels);
			Main.getInstance().saveConfig();
			if(!Main.getInstance().channels.contains(channel)) {
				Main.getInstance().channels.add(channel);
				Main.getInstance().getServer().getMessenger().registerIncomingPluginChannel(Main.getInstance(), channel, Main.getInstance());
				Main.getInstance().getServer().getMessenger().registerOutgoingPluginChannel(Main.getInstance(), channel);
			}
		} else {
			throw new ChannelAlreadyRegisteredException(channel);
		}
	}
	
	public static void unregisterChannel(String channel) throws ChannelNotFoundException {
		if(Main.getInstance().getConfig().getStringList("listened-channels").contains(channel)) {
			ArrayList<String> channels = new ArrayList<String>();
			channels.addAll(Main.getInstance().getConfig().getStringList("listened-channels"));
			// remove(Object) takes out only the first matching entry if the config lists the name
			// more than once.
			channels.remove(channel);
			Main.getInstance().getConfig().set("listened-channels", channels);
			Main.getInstance().saveConfig();
			// Messenger registrations are dropped only for names that are also in the memory list,
			// mirroring the guard in registerChannel.
			if(Main.getInstance().channels.contains(channel)) {
				Main.getInstance().channels.remove(channel);
				Main.getInstance().getServer().getMessenger().unregisterIncomingPluginChannel(Main.getInstance(), channel);
				Main.getInstance().getServer().getMessenger().unregisterOutgoingPluginChannel(Main.getInstance(), channel);
			}
		} else {
			throw new ChannelNotFoundException(channel);
		}
	}
}
