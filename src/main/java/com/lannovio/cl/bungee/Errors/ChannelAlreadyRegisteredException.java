/*
 * Checked exception that holds a channel name; BungeeMessageAPI.registerChannel throws it when
 * config.yml already lists that name, and toString reports it.
 */
package com.lannovio.cl.bungee.Errors;

public class ChannelAlreadyRegisteredException extends Exception {
	
	private static final long serialVersionUID = 1L;
	private String channel;

	public ChannelAlreadyRegisteredException(String channel) {
		this.channel = channel;
	}

	@Override
	public String toString() {
		return "Error: ChannelAlreadyRegisteredException - Can't register the channel: " + this.channel;
	}
}
