/* Stand-in for the Bukkit API, not the real one: inventory, open view and cursor of a player. */
package org.bukkit.entity;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class HumanEntity extends LivingEntity {
    private final PlayerInventory inventory = new PlayerInventory();
    private InventoryView view;
    private ItemStack itemOnCursor;

    public HumanEntity(String name) {
        super(name, null, null);
        closeInventory();
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public InventoryView getOpenInventory() {
        return view;
    }

    public void openInventory(Inventory top) {
        view = new InventoryView(this, top);
    }

    /** Back to the player's own view, whose top is the 2x2 crafting grid. */
    public void closeInventory() {
        openInventory(new Inventory(null, InventoryType.CRAFTING, 5, "Crafting"));
    }

    public ItemStack getItemOnCursor() {
        return itemOnCursor;
    }

    public void setItemOnCursor(ItemStack item) {
        itemOnCursor = item;
    }
}
