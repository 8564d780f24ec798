package com.lannovio.cl.bungee;

import static com.lannovio.cl.spigot.MainTest.listed;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginDescription;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.objenesis.ObjenesisStd;

/**
 * The BungeeCord jobs on the stand-in proxy.
 */
public class MainTest {

	static final List<String> DEFAULTS = List.of("YourChannel2", "YourChannel", "BungeeCord");
	@TempDir
	static File plugins;
	static BungeeCord proxy;
	static int count;
	Main main;
	File folder;

	@BeforeAll
	static void start() {
		proxy = new BungeeCord(plugins, "lobby");
	}

	@AfterEach
	void disable() {
		proxy.getPluginManager().unregisterListeners(main);
	}

	/**
	 * Plugin() takes only the proxy's plugin class loader: Main is made without constructors.
	 */
	void enable(String config) throws Exception {
		PluginDescription description = new PluginDescription();
		description.setName("ChannelsListener" + count++);
		folder = new File(plugins, description.getName());
		if (config != null) {
			folder.mkdir();
			Files.writeString(new File(folder, "config.yml").toPath(), config);
		}
		main = new ObjenesisStd().newInstance(Main.class);
		main.channels = new ArrayList<>();
		Method init = Plugin.class.getDeclaredMethod("init", ProxyServer.class, PluginDescription.class);
		init.setAccessible(true);
		init.invoke(main, proxy, description);
		main.onEnable();
	}

	@Test
	public void enableWritesTheDefaultChannelsAndRegistersThem() throws Exception {
		enable(null);
		assertEquals(DEFAULTS, listed(folder));
		assertEquals(DEFAULTS, main.channels);
		assertTrue(proxy.getChannels().containsAll(DEFAULTS));
	}

	@Test
	public void enableKeepsAnExistingConfigAndRegistersItsChannels() throws Exception {
		enable("listened-channels:\n- demo:one\n");
		assertEquals(List.of("demo:one"), listed(folder));
		assertEquals(List.of("demo:one"), main.channels);
		assertTrue(proxy.getChannels().contains("demo:one"));
	}
}
