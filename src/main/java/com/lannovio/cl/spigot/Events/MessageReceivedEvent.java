/*
 * Holds one incoming channel message as two strings for Bukkit listeners.
 */
package com.lannovio.cl.spigot.Events;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired by Main for each message that arrives on a listened channel.
 */
public class MessageReceivedEvent extends Event {

	/**
	 * One list for the whole class, since Bukkit looks handlers up through the static
	 * getHandlerList as well as through getHandlers.
	 */
	private static final HandlerList handlers = new HandlerList();

	private String channel;
	private String message;

	public MessageReceivedEvent(String channel, String message) {
		this.channel = channel;
		this.message = message;
	}

	public String getChannel() {
		return channel;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
