/*
 * Checked exception carrying the name of a channel that could not be registered; its text comes
 * from toString, not getMessage.
 */
package com.lannovio.cl.spigot.Errors;

public class ChannelAlreadyRegisteredException extends Exception {

	private static final long serialVersionUID = 1L;
	
	private String channel;
	
	public ChannelAlreadyRegisteredException(String channel) {
		this.channel = channel;
	}
	
	@Override
	public String toString() {
		return "Error: ChannelAlreadyRegisteredException - Can't register the channel: " + channel;
	}
}
