/* Stand-in for the Bukkit API, not the real one: the saved name of a player who is not online. */
package org.bukkit;

public record OfflinePlayer(String name) {
    public String getName() {
        return name;
    }
}
