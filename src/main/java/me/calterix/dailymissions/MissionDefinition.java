/*
 * Immutable definition of one mission: the action to count (type, target, amount), its rewards,
 * its rarity, and its title and description in a default and an English form. The shorter
 * constructor delegates to the full one with COMMON rarity. The flag-taking getters choose between
 * the two languages.
 */
package me.calterix.dailymissions;

import java.util.List;

public final class MissionDefinition {
    private final String id;
    private final String title;
    private final String description;
    private final String titleEn;
    private final String descriptionEn;
    private final MissionType type;
    private final String target;
    private final int amount;
    private final int rewardLevels;
    private final List<String> rewardItems;
    private final MissionRarity rarity;

    public MissionDefinition(
            String id,
            String title,
            String description,
            String titleEn,
            String descriptionEn,
            MissionType type,
            String target,
            int amount,
            int rewardLevels,
            List<String> rewardItems
    ) {
        this(id, title, description, titleEn, descriptionEn, type, target, amount, rewardLevels, rewardItems, MissionRarity.COMMON);
    }

    public MissionDefinition(
            String id,
            String title,
            String description,
            String titleEn,
            String descriptionEn,
            MissionType type,
            String target,
            int amount,
            int rewardLevels,
            List<String> rewardItems,
            MissionRarity rarity
    ) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.titleEn = titleEn;
        this.descriptionEn = descriptionEn;
        this.type = type;
        this.target = target;
        this.amount = amount;
        this.rewardLevels = rewardLevels;
        // List.copyOf takes a snapshot, so later changes to the caller's list do not show here. It
        // throws if the list or any of its elements is null.
        this.rewardItems = List.copyOf(rewardItems);
        // A null rarity falls back to COMMON, the same default the shorter constructor passes.
        this.rarity = rarity == null ? MissionRarity.COMMON : rarity;
    }

    public String id() {
        return id;
    }

    public String title() {
        return title;
    }

    public String description() {
        return description;
    }

    public String titleEn() {
        return titleEn;
    }

    public String descriptionEn() {
        return descriptionEn;
    }

    /**
     * There is no fallback between languages: if the chosen field is null, null is returned.
     */
    public String title(boolean english) {
        return english ? titleEn : title;
    }

    /**
     * Chooses in the same way as title(boolean), with no fallback from a null English description.
     */
    public String description(boolean english) {
        return english ? descriptionEn : description;
    }

    public MissionType type() {
        return type;
    }

    public String target() {
        return target;
    }

    public int amount() {
        return amount;
    }

    public int rewardLevels() {
        return rewardLevels;
    }

    public List<String> rewardItems() {
        // This is the unmodifiable copy, so callers cannot add or remove items through it.
        return rewardItems;
    }

    public MissionRarity rarity() {
        return rarity;
    }
}
