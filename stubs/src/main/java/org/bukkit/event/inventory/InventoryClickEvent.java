/* Stand-in for the Bukkit API, not the real one: a click on a raw slot of a view (top inventory first). */
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * Unlike Bukkit's, it offers no click action, result or setCurrentItem.
 */
public class InventoryClickEvent extends Event {
    private final InventoryView view;
    private final InventoryType.SlotType slotType;
    private final int rawSlot;
    private final ClickType click;
    private final int hotbarButton;

    public InventoryClickEvent(InventoryView view, InventoryType.SlotType slotType, int rawSlot, ClickType click, int hotbarButton) {
        this.view = view;
        this.slotType = slotType;
        this.rawSlot = rawSlot;
        this.click = click;
        this.hotbarButton = hotbarButton;
    }

    public InventoryView getView() {
        return view;
    }

    public HumanEntity getWhoClicked() {
        return view.getPlayer();
    }

    /** Null for a click outside the window. */
    public Inventory getClickedInventory() {
        return view.getInventory(rawSlot);
    }

    /**
     * Here raw slots past the top map in plain order, while Bukkit places the hotbar after the
     * main rows.
     */
    public int getSlot() {
        return view.convertSlot(rawSlot);
    }

    public ItemStack getCurrentItem() {
        Inventory clicked = getClickedInventory();
        return clicked == null ? null : clicked.getItem(getSlot());
    }

    public ItemStack getCursor() {
        return view.getCursor();
    }

    public ClickType getClick() {
        return click;
    }

    public boolean isShiftClick() {
        return click == ClickType.SHIFT_LEFT || click == ClickType.SHIFT_RIGHT;
    }

    public int getHotbarButton() {
        return hotbarButton;
    }

    public InventoryType.SlotType getSlotType() {
        return slotType;
    }
}
