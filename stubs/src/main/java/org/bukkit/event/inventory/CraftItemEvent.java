/* Stand-in for the Bukkit API, not the real one: a shift-click on the result slot (raw slot 0) of a crafting view. */
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;

public class CraftItemEvent extends InventoryClickEvent {
    public CraftItemEvent(InventoryView view) {
        super(view, InventoryType.SlotType.RESULT, 0, ClickType.SHIFT_LEFT, -1);
    }
}
