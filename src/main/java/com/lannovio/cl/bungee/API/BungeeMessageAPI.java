/*
 * Static helpers for proxy-side code: send one string to a named backend server over a plugin
 * channel, and add or remove channel names in the listened-channels list of the plugin's
 * config.yml and in the in-memory list on Main. All three read Main.getInstance(), so they work
 * only after the plugin's onEnable has set it. The register and unregister methods each load the
 * file, check and edit the list, then save the whole file. An IOException while loading or saving
 * is printed and swallowed, so the caller sees no error.
 */
package com.lannovio.cl.bungee.API;

import com.lannovio.cl.bungee.Errors.ChannelAlreadyRegisteredException;
import com.lannovio.cl.bungee.Errors.ChannelNotFoundException;
import com.lannovio.cl.bungee.Errors.ChannelNotRegisteredException;
import com.lannovio.cl.bungee.Main;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class BungeeMessageAPI {
	
	/**
	 * Only the in-memory list is checked. The message is written with writeUTF to match readUTF on
	 * the receiver, so it must encode to at most 65535 bytes, else IllegalArgumentException is thrown.
	 */
	public static void sendToChannel(String server, String channel, String message) throws ChannelNotRegisteredException {
		if (Main.getInstance().channels.contains(channel)) {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(buffer);
			try {
				out.writeUTF(message);
			} catch (IOException e) {
				throw new IllegalArgumentException(e);
			}
			
			// The bytes hold a two-byte length prefix followed by the encoded text, which is the
			// layout readUTF expects on the receiving side.
			BungeeCord.getInstance().getServerInfo(server).sendData(channel, buffer.toByteArray());
		} else {
			throw new ChannelNotRegisteredException(channel);
		}
	}
	
	public static void registerChannel(String channel) throws ChannelAlreadyRegisteredException {
		File conf = new File(Main.getInstance().getDataFolder() + "/", "config.yml");
		Configuration config = null;
		
		try {
			config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(conf);
			// The duplicate check reads the file, not memory; throwing here skips the save, so the
			// file is left unchanged.
			if(config.getStringList("listened-channels").contains(channel)) {
				throw new ChannelAlreadyRegisteredException(channel);
			} else {
				ArrayList<String> channels = new ArrayList<String>();
				channels.addAll(config.getStringList("listened-channels"));
				channels.add(channel);
				config.set("listened-channels", channels);
				// Keeps the memory list free of a second copy when the name was already loaded at
				// startup.
				if(!Main.getInstance().channels.contains(channel)) {
					Main.getInstance().channels.add(channel);
				}
			}
			ConfigurationProvider.getProvider(YamlConfiguration.class).save(config, new File(Main.getInstance().getDataFolder() + "/", "config.yml"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void unregisterChannel(String channel) throws ChannelNotFoundException {
		File conf = new File(Main.getInstance().getDataFolder() + "/", "config.yml");
		Configuration config = null;
		
		try {
			config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(conf);
			if(config.getStringList("listened-channels").contains(channel)) {
				ArrayList<String> channels = new ArrayList<String>();
				channels.addAll(config.getStringList("listened-channels"));
				// remove(Object) drops only the first match: a stored list [a, b, a] becomes [b,
				// a] after unregistering a.
				channels.remove(channel);
				config.set("listened-channels", channels);
				if(Main.getInstance().channels.contains(channel)) {
					Main.getInstance().channels.remove(channel);
				}
			} else {
				throw new ChannelNotFoundException(channel);
			}
			ConfigurationProvider.getProvider(YamlConfiguration.class).save(config, new File(Main.getInstance().getDataFolder() + "/", "config.yml"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
