/* Stand-in for the Bukkit API, not the real one: display name, lore and tags of an item. */
package org.bukkit.inventory.meta;

import java.util.List;
import java.util.Objects;

import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta implements Cloneable {
    private String displayName;
    private List<String> lore;
    private PersistentDataContainer container = new PersistentDataContainer();

    public boolean hasDisplayName() {
        return displayName != null;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public List<String> getLore() {
        // Gives the stored immutable list, so editing it throws, whereas Bukkit hands back a
        // modifiable copy.
        return lore;
    }

    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : List.copyOf(lore);
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return container;
    }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.container = container.copy();
            return copy;
        } catch (CloneNotSupportedException impossible) {
            throw new AssertionError(impossible);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemMeta meta && Objects.equals(displayName, meta.displayName)
            && Objects.equals(lore, meta.lore) && container.equals(meta.container);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore);
    }
}
