/*
 * Backend-side plugin entry point and plugin-message listener. onEnable stores the instance for
 * MessageAPI and fills the config with a default channel list if the key is absent. It then
 * registers every listed channel with the Messenger in both directions, adds each to the shared
 * in-memory list and warns about names outside the namespaced form. Incoming messages on listed
 * channels are read as one UTF string and fired as a MessageReceivedEvent.
 */
package com.lannovio.cl.spigot;

import com.lannovio.cl.spigot.Events.MessageReceivedEvent;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.PluginMessageListener;

public class Main extends JavaPlugin implements PluginMessageListener {

	public ArrayList<String> channels = new ArrayList<String>();
	public static Main plugin;

	public static Main getInstance() {
		return plugin;
	}
	
	public void onEnable() {
		plugin = this;
		this.loadConfig();
		this.saveDefaultConfig();
		for(String s : this.getConfig().getStringList("listened-channels")) {
			this.getServer().getMessenger().registerIncomingPluginChannel(this, s, this);
			this.getServer().getMessenger().registerOutgoingPluginChannel(this, s);
			System.out.println("[ChannelsListener] Registered " +s+ " in Messenger");
			channels.add(s);
			if(!s.contains(":")) {
				System.out.println("[ChannelsListener] Warning: Channel \"" + s +"\" is not 1.13 compliant. You should have \":\" inside the channel name.");
			} else if(!s.matches("[a-z0-9_:]+")) {
				System.out.println("[ChannelsListener] Warning: Channel \"" + s +"\" is not 1.13 compliant, only [a-z0-9_:] is allowed.");
			}
		}
	}

	public void loadConfig() {
		// addDefault with copyDefaults(true) writes the default list only when the key is missing,
		// so a user-edited list survives restarts.
		this.getConfig().addDefault("listened-channels", Arrays.asList("BungeeCord", "YourChannel", "YourChannel2"));
		this.getConfig().options().copyDefaults(true);
		this.saveConfig();
	}

	public void onPluginMessageReceived(String channel, Player player, byte[] bytes) {
	
		ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
		DataInputStream in = new DataInputStream(stream);
		
		try {
			// Channels added at runtime pass this check too: MessageAPI.registerChannel registers
			// them in Messenger.
			if(channels.contains(channel)) {
				// readUTF takes a two-byte length and then that many bytes; any trailing bytes are
				// ignored.
				String message = in.readUTF();
				Bukkit.getPluginManager().callEvent(new MessageReceivedEvent(channel, message));
			} 
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
