/*
 * Stand-in for the Bukkit API, not the real one: slots 0-35 are storage (0-8 the hotbar), 36-39
 * armour and 40 the off hand. addItem fills storage only.
 */
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.event.inventory.InventoryType;

public class PlayerInventory extends Inventory {
    public static final int OFF_HAND = 40;
    private int heldItemSlot;

    public PlayerInventory() {
        super(null, InventoryType.PLAYER, 41, "Inventory");
    }

    @Override
    protected int storageSize() {
        return 36;
    }

    public ItemStack[] getStorageContents() {
        return Arrays.copyOfRange(contents, 0, 36);
    }

    public void setStorageContents(ItemStack[] items) {
        System.arraycopy(items, 0, contents, 0, 36);
    }

    public ItemStack[] getArmorContents() {
        return Arrays.copyOfRange(contents, 36, OFF_HAND);
    }

    public void setArmorContents(ItemStack[] items) {
        System.arraycopy(items, 0, contents, 36, 4);
    }

    public ItemStack[] getExtraContents() {
        return Arrays.copyOfRange(contents, OFF_HAND, 41);
    }

    public void setExtraContents(ItemStack[] items) {
        System.arraycopy(items, 0, contents, OFF_HAND, 1);
    }

    public ItemStack getItemInMainHand() {
        // Null for an empty slot here, whereas Bukkit gives an AIR stack.
        return contents[heldItemSlot];
    }

    public ItemStack getItemInOffHand() {
        return contents[OFF_HAND];
    }

    public int getHeldItemSlot() {
        return heldItemSlot;
    }

    public void setHeldItemSlot(int slot) {
        // No range check here, whereas Bukkit rejects slots outside 0-8.
        heldItemSlot = slot;
    }
}
