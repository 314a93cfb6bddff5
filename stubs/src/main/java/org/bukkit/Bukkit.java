/* Stand-in for the Bukkit API, not the real one: static access to the one running stand-in server. */
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    public static Player getPlayer(UUID uuid) {
        return getOnlinePlayers().stream().filter(player -> player.getUniqueId().equals(uuid)).findFirst().orElse(null);
    }

    public static Player getPlayerExact(String name) {
        return getOnlinePlayers().stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.players.values().stream().filter(Player::isOnline).toList();
    }

    public static OfflinePlayer getOfflinePlayer(UUID uuid) {
        Player known = server.players.values().stream().filter(player -> player.getUniqueId().equals(uuid)).findFirst().orElse(null);
        return new OfflinePlayer(known == null ? null : known.getName());
    }

    /**
     * Any size is accepted here, while Bukkit's createInventory throws IllegalArgumentException
     * when the size is not a multiple of 9.
     */
    public static Inventory createInventory(InventoryHolder holder, int size, String title) {
        return new Inventory(holder, InventoryType.CHEST, size, title);
    }
}
