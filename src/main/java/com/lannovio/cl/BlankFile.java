package com.lannovio.cl;

/**
 * Holds no code; only the comment below, which lists the BungeeCord message API and its
 * exceptions.
 */
public class BlankFile {

	/*
	 * You have both channels and message system in this project, one for the bungeecord 
	 * folder and one for the spigot one.
	 * 
	 * ##########
	 * 
	 * methods for BungeeCord: 
	 * 
	 * sendToChannel(server: String, channel: String, message: String) {@throws ChannelNotRegisteredException}
	 * registerChannel(channel: String) {@throws ChannelAlreadyRegisteredException}
	 * unregisterChannel(channel: String) {@throws ChannelNotFoundException}
	 */

}
