/*
 * Checked exception holding the name of a channel used without being registered; toString prints
 * that name after a fixed prefix.
 */
package com.lannovio.cl.spigot.Errors;

public class ChannelNotRegisteredException extends Exception {

	private static final long serialVersionUID = 1L;
	
	private String channel;
	
	public ChannelNotRegisteredException(String channel) {
		this.channel = channel;
	}
	
	@Override
	public String toString() {
		return "Error: ChannelNotRegisteredException - Can't use a non-registered channel: " + channel;
	}
}
