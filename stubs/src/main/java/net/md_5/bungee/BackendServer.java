package net.md_5.bungee;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.Server;

/**
 * Stand-in for a backend server behind the proxy: it answers for its ServerInfo, which is also the
 * proxy's Server connection to it, and keeps and prints the plugin messages it is handed. Every
 * other member is unsupported.
 */
public class BackendServer implements InvocationHandler {

	public record Sent(String channel, byte[] data) {
	}

	public final List<Sent> sent = new ArrayList<>();
	public final ServerInfo info = (ServerInfo) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ServerInfo.class, Server.class }, this);
	private final String name;

	public BackendServer(String name) {
		this.name = name;
	}

	@Override
	public Object invoke(Object info, Method method, Object[] args) {
		switch (method.getName()) {
		case "getName":
		case "toString":
			return name;
		case "getInfo":
			return info;
		case "sendData":
			if (args.length == 2) {
				sent.add(new Sent((String) args[0], (byte[]) args[1]));
				try {
					System.out.println(name + " got on " + args[0] + ": " + new DataInputStream(new ByteArrayInputStream((byte[]) args[1])).readUTF());
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			}
		}
		throw BungeeCord.unsupported();
	}
}
