/*
 * Checked exception naming a channel that could not be found.
 */
package com.lannovio.cl.spigot.Errors;

public class ChannelNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;
	
	private String channel;
	
	public ChannelNotFoundException(String channel) {
		// No message is passed to the superclass, so getMessage() returns null and the name
		// appears through toString.
		this.channel = channel;
	}
	
	@Override
	public String toString() {
		return "Error: ChannelNotFoundException - Can't find the channel " + channel;
	}
}
