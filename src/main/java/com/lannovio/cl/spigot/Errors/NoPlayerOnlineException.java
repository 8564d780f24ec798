/*
 * Stateless checked exception whose fixed toString text says a message can't be sent with no
 * player online.
 */
package com.lannovio.cl.spigot.Errors;

public class NoPlayerOnlineException extends Exception {

	private static final long serialVersionUID = 1L;

	@Override
	public String toString() {
		return "Error: NoPlayerOnlineException - Can't send the message if there's no player online on the server !";
	}
}
