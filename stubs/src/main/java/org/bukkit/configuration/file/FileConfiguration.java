/*
 * Getters here skip values set by addDefault until copyDefaults(true) copies them in, while
 * Bukkit's getters fall back to defaults.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

/**
 * Stand-in for Bukkit's file configuration: the keys of one YAML file, read and written through
 * the BungeeCord API's YAML configuration.
 */
public class FileConfiguration {

	private static final ConfigurationProvider YAML = ConfigurationProvider.getProvider(YamlConfiguration.class);
	private Configuration values = new Configuration();
	private final Configuration defaults = new Configuration();

	public void load(File file) throws IOException {
		if (file.exists()) {
			values = YAML.load(file);
		}
	}

	public void save(File file) throws IOException {
		file.getParentFile().mkdirs();
		YAML.save(values, file);
	}

	public List<String> getStringList(String path) {
		return values.getStringList(path);
	}

	public void set(String path, Object value) {
		values.set(path, value);
	}

	public void addDefault(String path, Object value) {
		defaults.set(path, value);
	}

	public Options options() {
		return new Options();
	}

	public class Options {

		public Options copyDefaults(boolean value) {
			for (String key : defaults.getKeys()) {
				if (value && !values.contains(key)) {
					values.set(key, defaults.get(key));
				}
			}
			return this;
		}
	}
}
