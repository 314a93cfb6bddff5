/* Stand-in for the Bukkit API, not the real one: the console, or the base of every entity. */
package org.bukkit.command;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

public class CommandSender {
    private final String name;

    public CommandSender(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Printed as "[Name] text" without colour codes. */
    public void sendMessage(String message) {
        Bukkit.getServer().print("[" + name + "] " + ChatColor.stripColor(message));
    }

    /** The console has every permission. */
    public boolean hasPermission(String permission) {
        return true;
    }
}
