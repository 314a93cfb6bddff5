/* Stand-in for the Bukkit API, not the real one: a world that only takes dropped items. */
package org.bukkit;

import org.bukkit.inventory.ItemStack;

public class World {
    public void dropItemNaturally(Location location, ItemStack item) {
        Bukkit.getServer().print("[world] dropped at " + location.playerName() + ": " + item);
    }
}
