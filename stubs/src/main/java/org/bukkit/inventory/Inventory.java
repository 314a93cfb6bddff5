/* Stand-in for the Bukkit API, not the real one: numbered slots that hold item stacks or null. */
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

import org.bukkit.event.inventory.InventoryType;

public class Inventory {
    private final InventoryHolder holder;
    private final InventoryType type;
    private final String title;
    protected final ItemStack[] contents;

    public Inventory(InventoryHolder holder, InventoryType type, int size, String title) {
        this.holder = holder;
        this.type = type;
        this.title = title;
        this.contents = new ItemStack[size];
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public InventoryType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getSize() {
        return contents.length;
    }

    public ItemStack getItem(int slot) {
        return contents[slot];
    }

    public void setItem(int slot, ItemStack item) {
        contents[slot] = item;
    }

    public ItemStack[] getContents() {
        return contents.clone();
    }

    public void clear() {
        Arrays.fill(contents, null);
    }

    /** The slots that addItem fills. */
    protected int storageSize() {
        return contents.length;
    }

    /**
     * Tops up similar stacks first, then fills empty slots, never past the material's stack size.
     * Returns what did not fit, by the index of the argument.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftovers = new HashMap<>();
        for (int index = 0; index < items.length; index++) {
            ItemStack item = items[index];
            int remaining = item.getAmount();
            for (int pass = 0; pass < 2; pass++) {
                for (int slot = 0; slot < storageSize() && remaining > 0; slot++) {
                    int moved = Math.min(remaining, space(slot, item));
                    if (moved == 0 || (contents[slot] == null) != (pass == 1)) {
                        continue;
                    }
                    int held = contents[slot] == null ? 0 : contents[slot].getAmount();
                    contents[slot] = item.clone();
                    contents[slot].setAmount(held + moved);
                    remaining -= moved;
                }
            }
            if (remaining > 0) {
                ItemStack left = item.clone();
                left.setAmount(remaining);
                leftovers.put(index, left);
            }
        }
        return leftovers;
    }

    /** How many of the item addItem would take now. */
    public int room(ItemStack item) {
        int room = 0;
        for (int slot = 0; slot < storageSize(); slot++) {
            room += space(slot, item);
        }
        return room;
    }

    /** What one slot can still take of the item: an empty slot a full stack, a similar stack the rest of one. */
    private int space(int slot, ItemStack item) {
        ItemStack held = contents[slot];
        if (held == null) {
            return item.getMaxStackSize();
        }
        return held.isSimilar(item) ? Math.max(0, item.getMaxStackSize() - held.getAmount()) : 0;
    }
}
