/*
 * Marks an inventory as the mission menu. Because the inventory is set after construction,
 * getInventory returns null until inventory(...) is called.
 */
package me.calterix.dailymissions;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public final class MissionMenuHolder implements InventoryHolder {
    private Inventory inventory;

    public void inventory(Inventory inventory) {
        this.inventory = inventory;
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
