package com.lannovio.cl.bungee.Events;

import net.md_5.bungee.api.plugin.Event;

/**
 * Fired by Main for each message that a backend server sends on a listened channel.
 */
public class BungeeMessageReceivedEvent extends Event {

	private String channel;
	private String message;

	public BungeeMessageReceivedEvent(String channel, String message) {
		this.channel = channel;
		this.message = message;
	}

	public String getChannel() {
		return channel;
	}

	public String getMessage() {
		return message;
	}
}
