/* Stand-in for the Bukkit API, not the real one: a material, an amount and optional meta. */
package org.bukkit.inventory;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
    private final Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getMaxStackSize() {
        return type.getMaxStackSize();
    }

    public boolean hasItemMeta() {
        // True here even for an empty meta set by setItemMeta, whereas Bukkit treats empty meta as
        // none.
        return meta != null;
    }

    /** A copy: changes show only after setItemMeta. */
    public ItemMeta getItemMeta() {
        // Never null here, even for AIR, for which Bukkit gives null.
        return meta == null ? new ItemMeta() : meta.clone();
    }

    public void setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? null : meta.clone();
    }

    /** Same material and the same meta. */
    public boolean isSimilar(ItemStack other) {
        return other != null && type == other.type && (meta == null ? other.meta == null : meta.equals(other.meta));
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.setItemMeta(meta);
        return copy;
    }

    @Override
    public String toString() {
        return amount + " x " + type + (meta != null && meta.hasDisplayName() ? " \"" + ChatColor.stripColor(meta.getDisplayName()) + "\"" : "");
    }
}
