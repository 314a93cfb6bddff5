/* Stand-in for the Bukkit API, not the real one: every stand-in event can be cancelled. */
package org.bukkit.event;

public class Event {
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
