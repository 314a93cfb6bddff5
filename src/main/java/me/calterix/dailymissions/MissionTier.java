/*
 * Mission tiers, each tying together a config key, Arabic and English names, an icon material and
 * a slot number (20, 22 and 24 here). Every property is fixed per constant and read through plain
 * getters.
 */
package me.calterix.dailymissions;

import org.bukkit.Material;

public enum MissionTier {
    EASY("easy", "سهلة", "Easy", Material.PAPER, 20),
    MEDIUM("medium", "متوسطة", "Medium", Material.IRON_INGOT, 22),
    HARD("hard", "صعبة", "Hard", Material.DIAMOND, 24);

    private final String configKey;
    private final String displayName;
    private final String englishName;
    private final Material icon;
    private final int slot;

    MissionTier(String configKey, String displayName, String englishName, Material icon, int slot) {
        this.configKey = configKey;
        this.displayName = displayName;
        this.englishName = englishName;
        this.icon = icon;
        this.slot = slot;
    }

    public String configKey() {
        return configKey;
    }

    /**
     * The no-argument form always returns the Arabic name.
     */
    public String displayName() {
        return displayName;
    }

    /**
     * True selects the English name; false gives the same result as displayName().
     */
    public String displayName(boolean english) {
        return english ? englishName : displayName;
    }

    public Material icon() {
        return icon;
    }

    public int slot() {
        return slot;
    }
}
