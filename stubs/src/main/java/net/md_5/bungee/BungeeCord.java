/*
 * Takes its backend servers from constructor arguments, while the real proxy reads them from its
 * config.yml, and each member from getName on throws UnsupportedOperationException where the real
 * proxy implements it.
 */
package net.md_5.bungee;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

/**
 * Stand-in for the BungeeCord proxy: its logger, plugins folder, real PluginManager, channels and
 * backend servers, and a start that loads the plugins folder and reads console lines. Every other
 * member is unsupported.
 */
public class BungeeCord extends ProxyServer {

	// Set before the PluginManager, whose constructor asks for it.
	private final Logger logger = Logger.getLogger("BungeeCord");
	private final PluginManager pluginManager = new PluginManager(this);
	private final Set<String> channels = new HashSet<>();
	private final Map<String, ServerInfo> servers = new LinkedHashMap<>();
	private final File pluginsFolder;

	/**
	 * Becomes the proxy instance, with a backend server for each name.
	 */
	public BungeeCord(File pluginsFolder, String... serverNames) {
		this.pluginsFolder = pluginsFolder;
		for (String name : serverNames) {
			servers.put(name, new BackendServer(name).info);
		}
		ProxyServer.setInstance(this);
	}

	public static BungeeCord getInstance() {
		return (BungeeCord) ProxyServer.getInstance();
	}

	/**
	 * Takes the backend servers' names, loads ./plugins, then reads "message SERVER CHANNEL TEXT".
	 */
	public static void main(String[] args) throws Exception {
		BungeeCord proxy = new BungeeCord(new File("plugins"), args);
		proxy.pluginManager.detectPlugins(proxy.pluginsFolder);
		proxy.pluginManager.loadPlugins();
		proxy.pluginManager.enablePlugins();

		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = console.readLine()) != null;) {
			String[] words = line.trim().split(" ", 4);
			if (words.length == 4 && words[0].equals("message") && proxy.servers.containsKey(words[1])) {
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				new DataOutputStream(buffer).writeUTF(words[3]);
				proxy.pluginManager.callEvent(new PluginMessageEvent((Server) proxy.servers.get(words[1]), null, words[2], buffer.toByteArray()));
			} else {
				System.out.println("Usage: message SERVER CHANNEL TEXT");
			}
		}
	}

	/**
	 * What each member that the stand-ins do not support throws.
	 */
	static UnsupportedOperationException unsupported() {
		return new UnsupportedOperationException();
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

	@Override
	public File getPluginsFolder() {
		return pluginsFolder;
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public Map<String, ServerInfo> getServers() {
		return servers;
	}

	@Override
	public ServerInfo getServerInfo(String name) {
		return servers.get(name);
	}

	@Override
	public void registerChannel(String channel) {
		channels.add(channel);
	}

	@Override
	public void unregisterChannel(String channel) {
		channels.remove(channel);
	}

	@Override
	public Collection<String> getChannels() {
		return channels;
	}

	public String getName() {
		throw unsupported();
	}

	public String getVersion() {
		throw unsupported();
	}

	public String getTranslation(String name, Object... args) {
		throw unsupported();
	}

	public Collection<ProxiedPlayer> getPlayers() {
		throw unsupported();
	}

	public ProxiedPlayer getPlayer(String name) {
		throw unsupported();
	}

	public ProxiedPlayer getPlayer(UUID uuid) {
		throw unsupported();
	}

	public ConfigurationAdapter getConfigurationAdapter() {
		throw unsupported();
	}

	public void setConfigurationAdapter(ConfigurationAdapter adapter) {
		throw unsupported();
	}

	public ReconnectHandler getReconnectHandler() {
		throw unsupported();
	}

	public void setReconnectHandler(ReconnectHandler handler) {
		throw unsupported();
	}

	public void stop() {
		throw unsupported();
	}

	public void stop(String reason) {
		throw unsupported();
	}

	public String getGameVersion() {
		throw unsupported();
	}

	public int getProtocolVersion() {
		throw unsupported();
	}

	public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) {
		throw unsupported();
	}

	public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) {
		throw unsupported();
	}

	public CommandSender getConsole() {
		throw unsupported();
	}

	public TaskScheduler getScheduler() {
		throw unsupported();
	}

	public int getOnlineCount() {
		throw unsupported();
	}

	public void broadcast(String message) {
		throw unsupported();
	}

	public void broadcast(BaseComponent... message) {
		throw unsupported();
	}

	public void broadcast(BaseComponent message) {
		throw unsupported();
	}

	public Collection<String> getDisabledCommands() {
		throw unsupported();
	}

	public ProxyConfig getConfig() {
		throw unsupported();
	}

	public Collection<ProxiedPlayer> matchPlayer(String name) {
		throw unsupported();
	}

	public Title createTitle() {
		throw unsupported();
	}

	public Unsafe unsafe() {
		throw unsupported();
	}

}
