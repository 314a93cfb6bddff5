/* Stand-in for the Bukkit API, not the real one: an entity is a named sender with a type. */
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public class Entity extends CommandSender {
    private final EntityType type;

    public Entity(String name, EntityType type) {
        super(name);
        this.type = type;
    }

    public EntityType getType() {
        return type;
    }
}
