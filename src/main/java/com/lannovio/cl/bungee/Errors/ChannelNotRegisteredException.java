/*
 * Checked exception holding a channel name, thrown by BungeeMessageAPI.sendToChannel when the
 * in-memory channel list lacks that name.
 */
package com.lannovio.cl.bungee.Errors;

public class ChannelNotRegisteredException extends Exception {

	private static final long serialVersionUID = 1L;
	private String channel;

	public ChannelNotRegisteredException(String channel) {
		this.channel = channel;
	}

	@Override
	public String toString() {
		return "Error: ChannelNotRegisteredException - Can't use a non-registered channel: " + this.channel;
	}
}
