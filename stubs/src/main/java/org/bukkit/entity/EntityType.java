/* Stand-in for the Bukkit API, not the real one: only the mobs that the bundled config.yml names. */
package org.bukkit.entity;

public enum EntityType {
    ZOMBIE, SKELETON, SPIDER, CREEPER, DROWNED, ENDERMAN, BLAZE, WITCH, GHAST, GUARDIAN
}
