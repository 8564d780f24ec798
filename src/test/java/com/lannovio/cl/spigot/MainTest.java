/*
 * Runs the Spigot side of the plugin against a new Server object per test, with player alex online
 * and this test object listening for MessageReceivedEvent. Messages go in through the server's
 * Messenger and come out in alex's sent list, and config.yml is read back from a per-test
 * temporary folder. Its static helpers are imported by the BungeeCord test too.
 */
package com.lannovio.cl.spigot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lannovio.cl.spigot.API.MessageAPI;
import com.lannovio.cl.spigot.Events.MessageReceivedEvent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Spigot jobs on the stand-in server, this test listening as another plugin would.
 */
public class MainTest implements Listener {

	/**
	 * Ordered as Main writes its Spigot defaults, which differs from the BungeeCord order.
	 */
	static final List<String> DEFAULTS = List.of("BungeeCord", "YourChannel", "YourChannel2");
	@TempDir
	File folder;
	/**
	 * Its constructor makes it Bukkit's current server, so Bukkit's static calls answer from this
	 * test's server.
	 */
	Server server = new Server();
	Main main = new Main();
	Player alex = new Player("alex");
	List<MessageReceivedEvent> events = new ArrayList<>();

	@EventHandler
	public void onMessage(MessageReceivedEvent event) {
		events.add(event);
	}

	void enable() {
		// Put online first, since sending needs a player online and goes out through the first
		// one.
		server.getOnlinePlayers().add(alex);
		server.getPluginManager().registerEvents(this, main);
		main.init(server, folder);
		main.onEnable();
	}

	/**
	 * Length-prefixed modified UTF-8: "hello" becomes the seven bytes 0, 5, h, e, l, l, o.
	 */
	public static byte[] utf(String text) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		new DataOutputStream(buffer).writeUTF(text);
		return buffer.toByteArray();
	}

	/**
	 * Throws EOFException when the data holds fewer bytes than the two-byte length promises.
	 */
	public static String read(byte[] data) throws IOException {
		return new DataInputStream(new ByteArrayInputStream(data)).readUTF();
	}

	public static List<String> listed(File folder) throws IOException {
		return ConfigurationProvider.getProvider(YamlConfiguration.class).load(new File(folder, "config.yml")).getStringList("listened-channels");
	}

	/**
	 * Matches the thrown exception's whole toString, and assertThrows fails if nothing is thrown.
	 */
	public static void assertFails(String text, Executable call) {
		assertEquals(text, assertThrows(Exception.class, call).toString());
	}

	/**
	 * A message on the channel fires the event, and one sent on it goes out.
	 */
	void assertUsable(String... channels) throws Exception {
		for (String channel : channels) {
			// Checks both directions per channel: the incoming message must fire an event on it,
			// and a send must leave through alex on it.
			server.getMessenger().dispatchIncomingMessage(alex, channel, utf("in"));
			assertEquals(channel, events.get(events.size() - 1).getChannel());
			MessageAPI.sendToChannel(channel, "out");
			assertEquals(channel, alex.sent.get(alex.sent.size() - 1).channel());
		}
	}

	@Test
	public void enableWritesTheDefaultChannelsAndRegistersThem() throws Exception {
		enable();
		assertEquals(DEFAULTS, listed(folder));
		assertUsable(DEFAULTS.toArray(new String[0]));
	}

	@Test
	public void enableKeepsAnExistingConfigAndRegistersItsChannels() throws Exception {
		Files.writeString(new File(folder, "config.yml").toPath(), "listened-channels:\n- demo:one\n");
		enable();
		assertEquals(List.of("demo:one"), listed(folder));
		assertEquals(List.of("demo:one"), main.channels);
		assertUsable("demo:one");
	}

	@Test
	public void aMessageFiresTheEventUnlessItIsMalformed() throws Exception {
		enable();
		server.getMessenger().dispatchIncomingMessage(alex, "YourChannel", utf("hello"));
		// The length prefix says 9 bytes but none follow, so decoding fails and no second event
		// fires.
		server.getMessenger().dispatchIncomingMessage(alex, "YourChannel", new byte[] { 0, 9 });
		assertEquals(1, events.size());
		assertEquals("YourChannel", events.get(0).getChannel());
		assertEquals("hello", events.get(0).getMessage());
	}

	@Test
	public void sendGoesOutThroughTheFirstPlayerOnline() throws Exception {
		enable();
		// bob joins after alex, so alex stays first and carries the message.
		server.getOnlinePlayers().add(new Player("bob"));
		MessageAPI.sendToChannel("YourChannel", "hello");
		assertEquals("hello", read(alex.sent.get(0).message()));
		assertFails("Error: ChannelNotRegisteredException - Can't use a non-registered channel: demo:one", () -> MessageAPI.sendToChannel("demo:one", "hello"));
		server.getOnlinePlayers().clear();
		assertFails("Error: NoPlayerOnlineException - Can't send the message if there's no player online on the server !", () -> MessageAPI.sendToChannel("YourChannel", "hello"));
	}

	@Test
	public void aRegisteredChannelIsUsableAtOnceUntilUnregistered() throws Exception {
		enable();
		MessageAPI.registerChannel("demo:one");
		assertEquals(List.of("BungeeCord", "YourChannel", "YourChannel2", "demo:one"), listed(folder));
		assertUsable("demo:one");
		assertFails("Error: ChannelAlreadyRegisteredException - Can't register the channel: demo:one", () -> MessageAPI.registerChannel("demo:one"));
		MessageAPI.unregisterChannel("demo:one");
		assertEquals(DEFAULTS, listed(folder));
		// After unregistering, the outgoing registration is gone too, so sending fails.
		assertFails("Error: ChannelNotRegisteredException - Can't use a non-registered channel: demo:one", () -> MessageAPI.sendToChannel("demo:one", "hello"));
		// Registering again must not meet the Messenger's refusal of a duplicate listener, so
		// unregistering has to drop the incoming registration as well.
		MessageAPI.registerChannel("demo:one");
		assertUsable("demo:one");
		assertFails("Error: ChannelNotFoundException - Can't find the channel demo:two", () -> MessageAPI.unregisterChannel("demo:two"));
	}
}
