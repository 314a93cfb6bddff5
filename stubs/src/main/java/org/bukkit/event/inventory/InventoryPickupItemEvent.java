/* Stand-in for the Bukkit API, not the real one: a hopper picking up an item from the ground. */
package org.bukkit.event.inventory;

import org.bukkit.entity.Item;
import org.bukkit.event.Event;

public class InventoryPickupItemEvent extends Event {
    private final Item item;

    public InventoryPickupItemEvent(Item item) {
        this.item = item;
    }

    public Item getItem() {
        return item;
    }
}
