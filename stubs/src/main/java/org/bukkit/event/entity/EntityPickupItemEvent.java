/* Stand-in for the Bukkit API, not the real one: remaining is what stays on the ground. */
package org.bukkit.event.entity;

import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;

public class EntityPickupItemEvent extends Event {
    private final LivingEntity entity;
    private final Item item;
    private final int remaining;

    public EntityPickupItemEvent(LivingEntity entity, Item item, int remaining) {
        this.entity = entity;
        this.item = item;
        this.remaining = remaining;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    public Item getItem() {
        return item;
    }

    public int getRemaining() {
        return remaining;
    }
}
