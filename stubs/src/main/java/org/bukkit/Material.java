/*
 * Stand-in for the Bukkit API, not the real one: only the materials that the plug-in and its
 * bundled config.yml name, the spawn eggs of those mobs and the deepslate forms of those ores.
 */
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR, PAPER, BOOK, ENCHANTED_BOOK(1), KNOWLEDGE_BOOK(1), BLACK_STAINED_GLASS_PANE, LIME_DYE, BARRIER,
    NAME_TAG, FISHING_ROD(1), SHIELD(1), DIAMOND_PICKAXE(1), ELYTRA(1), TOTEM_OF_UNDYING(1), ENDER_PEARL(16),
    OAK_LOG, STONE, OBSIDIAN, AMETHYST_BLOCK, ANCIENT_DEBRIS, IRON_ORE, DEEPSLATE_IRON_ORE, DIAMOND_ORE,
    DEEPSLATE_DIAMOND_ORE, COAL, SUGAR_CANE, WHEAT, COD, SALMON, REDSTONE, LAPIS_LAZULI, IRON_INGOT,
    GOLD_INGOT, DIAMOND, DIAMOND_BLOCK, EMERALD, EMERALD_BLOCK, NETHERITE_INGOT, NETHERITE_SCRAP, BREAD,
    COOKED_COD, COOKED_SALMON, COOKED_BEEF, COOKED_CHICKEN, GOLDEN_CARROT, GOLDEN_APPLE,
    ENCHANTED_GOLDEN_APPLE, EXPERIENCE_BOTTLE, NETHER_STAR, SHULKER_SHELL, PRISMARINE_SHARD, AMETHYST_SHARD,
    BLAZE_ROD, SEA_LANTERN, BONE_MEAL, ARROW, STRING, TORCH, FIREWORK_ROCKET, ZOMBIE_SPAWN_EGG,
    SKELETON_SPAWN_EGG, SPIDER_SPAWN_EGG, CREEPER_SPAWN_EGG, DROWNED_SPAWN_EGG, ENDERMAN_SPAWN_EGG,
    BLAZE_SPAWN_EGG, WITCH_SPAWN_EGG, GHAST_SPAWN_EGG, GUARDIAN_SPAWN_EGG;

    private final int maxStackSize;

    Material() {
        this(64);
    }

    Material(int maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    public boolean isAir() {
        return this == AIR;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    /** Accepts any case, spaces for underscores and a "minecraft:" prefix; null when unknown. */
    public static Material matchMaterial(String name) {
        String key = name.trim().toUpperCase(Locale.ROOT).replaceFirst("^MINECRAFT:", "").replaceAll("\\s+", "_");
        try {
            return valueOf(key);
        } catch (IllegalArgumentException unknown) {
            return null;
        }
    }
}
