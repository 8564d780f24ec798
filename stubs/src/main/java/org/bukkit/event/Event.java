package org.bukkit.event;

/**
 * Stand-in for Bukkit's base event.
 */
public abstract class Event {

	public abstract HandlerList getHandlers();
}
