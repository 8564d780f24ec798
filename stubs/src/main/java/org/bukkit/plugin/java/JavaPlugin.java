package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Stand-in for Bukkit's plugin base class: its server and the config.yml of its data folder.
 */
public abstract class JavaPlugin {

	private Server server;
	private File configFile;
	private FileConfiguration config;

	/**
	 * Hands the plugin its server and data folder, as the server does before enabling it.
	 */
	public void init(Server server, File dataFolder) {
		this.server = server;
		this.configFile = new File(dataFolder, "config.yml");
	}

	public Server getServer() {
		return server;
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			config = new FileConfiguration();
			try {
				config.load(configFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return config;
	}

	public void saveConfig() {
		try {
			getConfig().save(configFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void saveDefaultConfig() {
		if (!configFile.exists()) {
			saveConfig();
		}
	}

	public void onEnable() {
	}
}
