/*
 * Rarity levels, each carrying an Arabic name, an English name and a color code written with an
 * ampersand prefix.
 */
package me.calterix.dailymissions;

import java.util.Locale;

public enum MissionRarity {
    COMMON("عادية", "Common", "&7"),
    UNCOMMON("غير شائعة", "Uncommon", "&a"),
    RARE("نادرة", "Rare", "&b"),
    EPIC("ملحمية", "Epic", "&5"),
    LEGENDARY("أسطورية", "Legendary", "&6");

    private final String arabicName;
    private final String englishName;
    private final String color;

    MissionRarity(String arabicName, String englishName, String color) {
        this.arabicName = arabicName;
        this.englishName = englishName;
        this.color = color;
    }

    public String displayName(boolean english) {
        return english ? englishName : arabicName;
    }

    public String color() {
        return color;
    }

    /**
     * The value is trimmed and upper-cased with Locale.ROOT, so " rare " matches RARE whatever the
     * default locale is. Null, blank or unknown text returns the fallback instead of throwing.
     */
    public static MissionRarity fromString(String value, MissionRarity fallback) {
        if (value == null || value.isBlank()) {
            return fallback;
        }
        try {
            return MissionRarity.valueOf(value.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ignored) {
            return fallback;
        }
    }
}
