/*
 * Runs the BungeeCord side of the plugin against one proxy and one backend server named lobby,
 * both shared by every test, with this test object listening for BungeeMessageReceivedEvent. Each
 * test enables a fresh Main under a new plugin name, so its data folder starts empty or holds only
 * the config that test writes. After each test the listeners registered under that Main are
 * dropped.
 */
package com.lannovio.cl.bungee;

import static com.lannovio.cl.spigot.MainTest.assertFails;
import static com.lannovio.cl.spigot.MainTest.listed;
import static com.lannovio.cl.spigot.MainTest.read;
import static com.lannovio.cl.spigot.MainTest.utf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lannovio.cl.bungee.API.BungeeMessageAPI;
import com.lannovio.cl.bungee.Events.BungeeMessageReceivedEvent;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.BackendServer;
import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.Connection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginDescription;
import net.md_5.bungee.event.EventHandler;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.objenesis.ObjenesisStd;

/**
 * The BungeeCord jobs on the stand-in proxy, this test listening as another plugin would.
 */
public class MainTest implements Listener {

	/**
	 * Compared as ordered lists, so this is the exact order Main writes under listened-channels
	 * and keeps in main.channels.
	 */
	static final List<String> DEFAULTS = List.of("YourChannel2", "YourChannel", "BungeeCord");
	/**
	 * Static, so one temporary plugins folder serves every test in the class, which is why each
	 * enable picks a new plugin name.
	 */
	@TempDir
	static File plugins;
	static BungeeCord proxy;
	static BackendServer lobby;
	/**
	 * Grows by one per enable, giving ChannelsListener0, ChannelsListener1 and so on, so no test
	 * sees another's config.yml.
	 */
	static int count;
	Main main;
	File folder;
	List<BungeeMessageReceivedEvent> events = new ArrayList<>();

	@BeforeAll
	static void start() {
		proxy = new BungeeCord(plugins, "lobby");
		// getServerInfo returns the Proxy object built by BackendServer, so its invocation handler
		// is that BackendServer, whose sent list the send test reads.
		lobby = (BackendServer) Proxy.getInvocationHandler(proxy.getServerInfo("lobby"));
	}

	@AfterEach
	void disable() {
		// Drops Main's own listeners and this test object, which was registered under Main; an
		// earlier Main still listening could otherwise fire extra events into a later test's list.
		proxy.getPluginManager().unregisterListeners(main);
	}

	@EventHandler
	public void onMessage(BungeeMessageReceivedEvent event) {
		events.add(event);
	}

	/**
	 * Plugin() takes only the proxy's plugin class loader: Main is made without constructors.
	 */
	void enable(String config) throws Exception {
		PluginDescription description = new PluginDescription();
		description.setName("ChannelsListener" + count++);
		folder = new File(plugins, description.getName());
		// With no config the folder is left missing, so Main has to create it and write the
		// defaults itself.
		if (config != null) {
			folder.mkdir();
			Files.writeString(new File(folder, "config.yml").toPath(), config);
		}
		// Objenesis runs no constructor and no field initializer, so channels would stay null
		// unless set by hand next.
		main = new ObjenesisStd().newInstance(Main.class);
		main.channels = new ArrayList<>();
		// Plugin.init is not public; calling it gives Main this proxy and description, which puts
		// its data folder at the folder computed above.
		Method init = Plugin.class.getDeclaredMethod("init", ProxyServer.class, PluginDescription.class);
		init.setAccessible(true);
		init.invoke(main, proxy, description);
		proxy.getPluginManager().registerListener(main, this);
		main.onEnable();
	}

	void receive(Object sender, String tag, byte[] data) {
		proxy.getPluginManager().callEvent(new PluginMessageEvent((Connection) sender, null, tag, data));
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

	@Test
	public void onlyAServersMessageOnAListenedTagFiresTheEvent() throws Exception {
		enable(null);
		// A ProxiedPlayer whose every method returns null, so the message comes from a player
		// rather than a server.
		Object player = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ProxiedPlayer.class }, (object, method, args) -> null);
		receive(lobby.info, "YourChannel", utf("hello"));
		receive(player, "YourChannel", utf("hello"));
		receive(lobby.info, "demo:one", utf("hello"));
		// The first two bytes give a length of 9, but no bytes follow, so readUTF runs out of
		// data.
		receive(lobby.info, "YourChannel", new byte[] { 0, 9 });
		assertEquals(1, events.size());
		assertEquals("YourChannel", events.get(0).getChannel());
		assertEquals("hello", events.get(0).getMessage());
	}

	@Test
	public void sendHandsThePayloadToTheNamedServer() throws Exception {
		enable(null);
		BungeeMessageAPI.sendToChannel("lobby", "YourChannel", "hello");
		assertEquals("YourChannel", lobby.sent.get(0).channel());
		assertEquals("hello", read(lobby.sent.get(0).data()));
		assertFails("Error: ChannelNotRegisteredException - Can't use a non-registered channel: demo:one", () -> BungeeMessageAPI.sendToChannel("lobby", "demo:one", "hello"));
	}

	@Test
	public void registerAndUnregisterEditTheConfigAndTheList() throws Exception {
		enable(null);
		BungeeMessageAPI.registerChannel("demo:one");
		assertEquals(List.of("YourChannel2", "YourChannel", "BungeeCord", "demo:one"), listed(folder));
		assertEquals(listed(folder), main.channels);
		receive(lobby.info, "demo:one", utf("hello"));
		assertEquals(1, events.size());
		assertFails("Error: ChannelAlreadyRegisteredException - Can't register the channel: demo:one", () -> BungeeMessageAPI.registerChannel("demo:one"));
		BungeeMessageAPI.unregisterChannel("demo:one");
		assertEquals(DEFAULTS, listed(folder));
		assertEquals(DEFAULTS, main.channels);
		assertFails("Error: ChannelNotFoundException - Can't find the channel demo:one", () -> BungeeMessageAPI.unregisterChannel("demo:one"));
	}
}
