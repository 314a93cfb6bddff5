/* Stand-in for the Bukkit API, not the real one: the stand-in has no coordinates, only the player it marks. */
package org.bukkit;

public record Location(String playerName) {
}
