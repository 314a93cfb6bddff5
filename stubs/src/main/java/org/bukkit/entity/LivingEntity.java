/* Stand-in for the Bukkit API, not the real one: a mob, and the player who killed it. */
package org.bukkit.entity;

public class LivingEntity extends Entity {
    private final Player killer;

    public LivingEntity(String name, EntityType type, Player killer) {
        super(name, type);
        this.killer = killer;
    }

    public Player getKiller() {
        return killer;
    }
}
