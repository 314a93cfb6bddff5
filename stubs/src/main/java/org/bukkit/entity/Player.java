/*
 * Stand-in for the Bukkit API, not the real one: a player of the stand-in server. The same name
 * always gives the same UUID. Permissions: an op has all, others those plugin.yml gives by default.
 */
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;

public class Player extends HumanEntity {
    private static final World WORLD = new World();
    private final UUID uuid;
    private final Inventory enderChest = new Inventory(null, InventoryType.CHEST, 27, "Ender Chest");
    private boolean op;
    private boolean online;
    private String locale = "en_us";
    private GameMode gameMode = GameMode.SURVIVAL;
    private int level;

    public Player(String name) {
        super(name);
        // The UUID is a hash of the lower-cased name, so names that differ only in case share one
        // UUID; an offline-mode server hashes "OfflinePlayer:" plus the name as typed.
        this.uuid = UUID.nameUUIDFromBytes(name.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8));
    }

    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public boolean hasPermission(String permission) {
        return op || Bukkit.getServer().isDefaultPermission(permission);
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public int getLevel() {
        return level;
    }

    public void giveExpLevels(int levels) {
        level += levels;
    }

    public Inventory getEnderChest() {
        return enderChest;
    }

    public Location getLocation() {
        return new Location(getName());
    }

    public World getWorld() {
        return WORLD;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        Bukkit.getServer().print("[" + getName() + "] (sound " + sound + ")");
    }
}
