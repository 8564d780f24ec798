/*
 * Checked exception holding a channel name, thrown by BungeeMessageAPI.unregisterChannel when
 * config.yml does not list it.
 */
package com.lannovio.cl.bungee.Errors;

public class ChannelNotFoundException extends Exception {
	
	private static final long serialVersionUID = 1L;
	private String channel;

	public ChannelNotFoundException(String channel) {
		this.channel = channel;
	}

	@Override
	public String toString() {
		return "Error: ChannelNotFoundException - Can't find the channel " + this.channel;
	}
}
