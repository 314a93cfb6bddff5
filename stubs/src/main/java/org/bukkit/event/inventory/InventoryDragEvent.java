/* Stand-in for the Bukkit API, not the real one. */
package org.bukkit.event.inventory;

import java.util.Set;

import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * Unlike Bukkit's, it holds no new items, drag type or resulting cursor.
 */
public class InventoryDragEvent extends Event {
    private final InventoryView view;
    private final ItemStack oldCursor;
    private final Set<Integer> rawSlots;

    public InventoryDragEvent(InventoryView view, ItemStack oldCursor, Set<Integer> rawSlots) {
        this.view = view;
        this.oldCursor = oldCursor;
        this.rawSlots = rawSlots;
    }

    public InventoryView getView() {
        return view;
    }

    public ItemStack getOldCursor() {
        return oldCursor;
    }

    public Set<Integer> getRawSlots() {
        return rawSlots;
    }
}
