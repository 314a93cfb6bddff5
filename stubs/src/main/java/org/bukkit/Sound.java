/* Stand-in for the Bukkit API, not the real one: only the sound the plug-in plays. */
package org.bukkit;

public enum Sound {
    ENTITY_PLAYER_LEVELUP
}
