/*
 * Stand-in for the Bukkit API, not the real one: what a player has open. Raw slots count the top
 * inventory first, then the player's own inventory slot by slot.
 */
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public class InventoryView {
    private final HumanEntity player;
    private final Inventory top;

    public InventoryView(HumanEntity player, Inventory top) {
        this.player = player;
        this.top = top;
    }

    public HumanEntity getPlayer() {
        return player;
    }

    public Inventory getTopInventory() {
        return top;
    }

    public String getTitle() {
        return top.getTitle();
    }

    public ItemStack getCursor() {
        return player.getItemOnCursor();
    }

    public void setCursor(ItemStack item) {
        player.setItemOnCursor(item);
    }

    /** Null outside the window. */
    public Inventory getInventory(int rawSlot) {
        if (rawSlot < 0 || rawSlot >= top.getSize() + player.getInventory().getSize()) {
            return null;
        }
        return rawSlot < top.getSize() ? top : player.getInventory();
    }

    public int convertSlot(int rawSlot) {
        return rawSlot < top.getSize() ? rawSlot : rawSlot - top.getSize();
    }
}
