/* Stand-in for the Bukkit API, not the real one: a block is only its material. */
package org.bukkit.block;

import org.bukkit.Material;

public record Block(Material type) {
    public Material getType() {
        return type;
    }
}
