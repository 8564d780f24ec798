/*
 * Proxy-side plugin entry point and plugin-message listener. onEnable stores the instance in the
 * static field read by BungeeMessageAPI and registers itself for events. It then makes sure the
 * data folder and config.yml exist with a default channel list, registers every listed channel
 * with the proxy and appends each to the shared in-memory list. onPluginMessage accepts only
 * messages sent by a backend server on a tag found in that list, reads one UTF string from the
 * payload and fires a BungeeMessageReceivedEvent carrying the tag and text.
 */
package com.lannovio.cl.bungee;

import com.lannovio.cl.bungee.Events.BungeeMessageReceivedEvent;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;
import net.md_5.bungee.event.EventHandler;

public class Main extends Plugin implements Listener {

	public ArrayList<String> channels = new ArrayList<String>();
	public static Main plugin;

	public static Main getInstance() {
		return plugin;
	}
	
	@SuppressWarnings("deprecation")
	public void onEnable() {
		plugin = this;
		BungeeCord.getInstance().getPluginManager().registerListener(this, this);
		this.loadConfig();
		File conf = new File(getDataFolder() + "/", "config.yml");
		
		// Runs only if the file is still absent after loadConfig, for example when creating it
		// there failed.
		if(!conf.exists()) {
			try {
				conf.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			Configuration config = null;
			try {
				config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(conf);
				channels.addAll(config.getStringList("listened-channels"));
				ConfigurationProvider.getProvider(YamlConfiguration.class).save(config, new File(getDataFolder() + "/", "config.yml"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		Configuration config = null;
		try {
			config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(conf);
			for(String s : config.getStringList("listened-channels")) {
				// Names lacking a colon get the first warning, and others with characters outside
				// [a-z0-9_:] get the second; "BungeeCord" hits the first and "My:Chan" the second.
				// Registration happens either way.
				if(!s.contains(":")) {
					System.out.println("[ChannelsListener] Warning: Channel \"" + s +"\" is not 1.13 compliant. You must should \":\" inside the channel name.");
				} else if(!s.matches("[a-z0-9_:]+")) {
					System.out.println("[ChannelsListener] Warning: Channel \"" + s +"\" is not 1.13 compliant, only [a-z0-9_:] is allowed.");
				}
				BungeeCord.getInstance().registerChannel(s);
				ProxyServer.getInstance().registerChannel(s);
				channels.add(s);
				System.out.println("[ChannelsListener] Registered " +s+ " in Messenger");
			}
			
			ConfigurationProvider.getProvider(YamlConfiguration.class).save(config, new File(getDataFolder() + "/", "config.yml"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void loadConfig() {
		File folder = new File(getDataFolder() + "/");
		if (!folder.exists()) {
			folder.mkdir();
		}

		File conf = new File(getDataFolder() + "/", "config.yml");
		if (!conf.exists()) {
			try {
				conf.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

			Configuration config = null;
			try {
				config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(conf);
				// Seeds a freshly created file with three default names; an existing file keeps
				// its own list.
				config.set("listened-channels", Arrays.asList("YourChannel2", "YourChannel", "BungeeCord"));
				ConfigurationProvider.getProvider(YamlConfiguration.class).save(config, new File(getDataFolder() + "/", "config.yml"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@EventHandler
	public void onPluginMessage(PluginMessageEvent ev) {
		// Only backend servers count as senders, so messages coming from a player's client are
		// ignored here.
		if (!(ev.getSender() instanceof Server)) {
			return;
		}

		ByteArrayInputStream stream = new ByteArrayInputStream(ev.getData());
		DataInputStream in = new DataInputStream(stream);

		if (channels.contains(ev.getTag())) {
			String msg = null;
			try {
				// Any failure, such as a payload shorter than its length prefix, ends the handler
				// quietly with no event fired.
				msg = in.readUTF();
				getProxy().getPluginManager().callEvent(new BungeeMessageReceivedEvent(ev.getTag(), msg));
			} catch (Exception e) {
				return;
			}
		}
	}
}
