/* Stand-in for the Bukkit API, not the real one: an item lying in the world. */
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public class Item extends Entity {
    private final ItemStack itemStack;

    public Item(ItemStack itemStack) {
        super("Item", null);
        this.itemStack = itemStack;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }
}
