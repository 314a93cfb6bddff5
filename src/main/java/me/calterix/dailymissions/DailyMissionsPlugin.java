/*
 * Runs a per-player mission system on a Bukkit server. Each player has three missions at once, one
 * per difficulty tier, drawn from pools read from config.yml and advanced by block-break, kill,
 * pickup, craft and fishing events. All of those handlers feed addProgress, which matches active
 * missions by type and target, pays rewards on completion and asks MissionRotation for a
 * replacement the player has not seen yet. Player state lives in UUID-keyed maps and is written
 * whole to players.yml on join, quit, completion, a one-minute timer and shutdown. A tagged
 * journal item opens a chest-style menu, and a set of inventory handlers stops that item from
 * leaving its owner.
 */
package me.calterix.dailymissions;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryPickupItemEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

public final class DailyMissionsPlugin extends JavaPlugin implements Listener {
    /**
     * Valid missions per tier, rebuilt by loadMissionPools; a tier whose entries all failed
     * validation maps to an empty list rather than being absent.
     */
    private final Map<MissionTier, List<MissionDefinition>> missionPools = new EnumMap<>(MissionTier.class);
    /**
     * Mission state per player UUID. Entries are created on first access by dataFor and are only
     * ever replaced (by resetPlayer), never removed, so players.yml keeps every player seen.
     */
    private final Map<UUID, PlayerMissionData> playerData = new HashMap<>();
    /**
     * Last known name per UUID, saved to players.yml and used by tab completion, findKnownPlayer
     * and displayPlayerName to resolve offline players.
     */
    private final Map<UUID, String> playerNames = new HashMap<>();
    /**
     * Players whose journal could not be placed because their inventory was full;
     * retryPendingBooks works through it every five seconds. It is not saved, and onJoin rebuilds
     * the need through ensureBook.
     */
    private final Set<UUID> pendingBooks = new HashSet<>();
    /**
     * Players who were reset while offline. It is saved as pending-reset-notice and consumed by
     * onJoin, which shows the notice once.
     */
    private final Set<UUID> pendingResetNotices = new HashSet<>();
    /**
     * Key of the persistent-data byte that marks an item as the journal. It is created in
     * onEnable, and isQuestBook relies on it being set.
     */
    private NamespacedKey questBookKey;
    private File playerDataFile;

    @Override
    public void onEnable() {
        // saveDefaultConfig writes the bundled config only when no config.yml exists yet;
        // mergeConfigUpdates then adds newer keys and missions to an existing file.
        saveDefaultConfig();
        mergeConfigUpdates();
        this.questBookKey = new NamespacedKey(this, "protected_quest_book");
        this.playerDataFile = new File(getDataFolder(), "players.yml");

        // Pools must be loaded before player data, because loadPlayerData drops saved missions
        // that findMission cannot find in a pool.
        loadMissionPools();
        loadPlayerData();

        getServer().getPluginManager().registerEvents(this, this);
        // getCommand returns null when plugin.yml does not declare the command, and the plugin
        // then runs without the command and its tab completion.
        if (getCommand("dailymissions") != null) {
            getCommand("dailymissions").setExecutor(this::onCommand);
            // The completer returns whole lists whatever the player has typed so far: subcommands
            // for the first argument, filtered only by permission, and player names for the
            // second.
            getCommand("dailymissions").setTabCompleter((sender, command, alias, args) -> {
                if (args.length == 1) {
                    if (sender.hasPermission("dailymissions.admin")) {
                        return List.of("reload", "give", "reset", "status", "completed", "resetcompleted");
                    }
                    return List.of("status");
                }
                if (args.length == 2 && sender.hasPermission("dailymissions.admin")) {
                    if (args[0].equalsIgnoreCase("resetcompleted")) {
                        // resetcompleted accepts either a player name or the literal word confirm,
                        // so both kinds are suggested.
                        List<String> suggestions = new ArrayList<>(knownPlayerNames());
                        suggestions.add("confirm");
                        return suggestions;
                    }
                    if (args[0].equalsIgnoreCase("give") || args[0].equalsIgnoreCase("reset")) {
                        return knownPlayerNames();
                    }
                }
                return List.of();
            });
        }

        // Retries journal delivery for players whose inventory was full, and saves player data periodically.
        getServer().getScheduler().runTaskTimer(this, this::retryPendingBooks, 100L, 100L);
        // The book retry above waits 100 ticks (five seconds at 20 ticks per second) before its
        // first run and between runs. The save timer uses 20 × 60 = 1200 ticks, one minute, for
        // both its first delay and its period.
        getServer().getScheduler().runTaskTimer(this, this::savePlayerData, 20L * 60L, 20L * 60L);
        getLogger().info("DailyMissions v" + getDescription().getVersion() + " enabled. Loaded " + totalMissionCount() + " mission definitions.");
    }

    @Override
    public void onDisable() {
        // Plain progress gains are not written at once, so this final save is what keeps progress
        // made since the last timer run.
        savePlayerData();
    }

    /**
     * Brings an existing config.yml in line with the bundled defaults without overwriting admin
     * edits. Top-level keys are copied only when absent, and mission fields only when absent from
     * an entry with the same id. Bundled missions are appended only by one-time migrations guarded
     * by flags under migrations. The file is saved only if something changed.
     */
    private void mergeConfigUpdates() {
        // With no bundled config.yml in the jar there is nothing to merge against.
        if (getResource("config.yml") == null) {
            return;
        }
        YamlConfiguration defaults;
        try (var reader = new InputStreamReader(getResource("config.yml"), StandardCharsets.UTF_8)) {
            defaults = YamlConfiguration.loadConfiguration(reader);
        } catch (IOException exception) {
            getLogger().warning("Could not read bundled config defaults: " + exception.getMessage());
            return;
        }

        boolean changed = false;
        // Only these listed paths are back-filled; other new keys in the bundled config are not
        // copied over.
        for (String path : List.of("language", "debug-progress", "count-creative", "book.name-en", "book.lore-en", "menu.title-en")) {
            if (!getConfig().contains(path) && defaults.contains(path)) {
                getConfig().set(path, defaults.get(path));
                changed = true;
            }
        }

        for (MissionTier tier : MissionTier.values()) {
            String path = "missions." + tier.configKey();
            // Entries come back as raw maps. Each is copied into a String-keyed HashMap so fields
            // can be added and the list written back with set().
            List<Map<?, ?>> currentEntries = getConfig().getMapList(path);
            List<Map<?, ?>> defaultEntries = defaults.getMapList(path);
            // Bundled entries are indexed by id; bundled entries without an id can never be
            // matched and are left out.
            Map<String, Map<?, ?>> defaultById = new HashMap<>();
            for (Map<?, ?> entry : defaultEntries) {
                Object id = entry.get("id");
                if (id != null) {
                    defaultById.put(String.valueOf(id), entry);
                }
            }

            List<Map<String, Object>> merged = new ArrayList<>();
            Set<String> presentIds = new HashSet<>();
            for (Map<?, ?> entry : currentEntries) {
                Map<String, Object> copy = new HashMap<>();
                for (Map.Entry<?, ?> field : entry.entrySet()) {
                    copy.put(String.valueOf(field.getKey()), field.getValue());
                }
                // An entry without an id gets "" and so matches no bundled entry, but it is still
                // kept in merged.
                String id = String.valueOf(copy.getOrDefault("id", ""));
                presentIds.add(id);
                Map<?, ?> bundled = defaultById.get(id);
                if (bundled != null) {
                    // Only these three fields are filled in, so a changed amount, target or reward
                    // in the bundled config never reaches an existing entry.
                    for (String field : List.of("title-en", "description-en", "rarity")) {
                        if (!copy.containsKey(field) && bundled.containsKey(field)) {
                            copy.put(field, bundled.get(field));
                            changed = true;
                        }
                    }
                }
                merged.add(copy);
            }
            // The flag is read before it is set at the end of this method. While it is absent,
            // missing bundled missions are appended; once it is saved as true, a mission an admin
            // deletes stays deleted.
            boolean migrateMissionCatalogV150 = !getConfig().getBoolean("migrations.missions-v1-5-0", false);
            // These two ids are appended by name during the v1-5-0 migration whatever their
            // introduced-in value; adding them to presentIds keeps the introduced-in pass below
            // from appending them twice.
            for (String newId : List.of("guardian-hunter", "netherite-collector")) {
                Map<?, ?> bundled = defaultById.get(newId);
                if (bundled != null && !presentIds.contains(newId) && migrateMissionCatalogV150) {
                    Map<String, Object> copy = new HashMap<>();
                    for (Map.Entry<?, ?> field : bundled.entrySet()) {
                        copy.put(String.valueOf(field.getKey()), field.getValue());
                    }
                    merged.add(copy);
                    presentIds.add(newId);
                    changed = true;
                }
            }
            // Bundled entries whose introduced-in is exactly the text 1.4.0 are appended while the
            // v1-4-0 flag is unset, skipping ids the admin's list already has.
            boolean migrateMissionCatalog = !getConfig().getBoolean("migrations.missions-v1-4-0", false);
            if (migrateMissionCatalog) {
                for (Map<?, ?> bundled : defaultEntries) {
                    if (!"1.4.0".equals(String.valueOf(bundled.get("introduced-in")))) {
                        continue;
                    }
                    String newId = String.valueOf(bundled.get("id"));
                    if (presentIds.contains(newId)) {
                        continue;
                    }
                    Map<String, Object> copy = new HashMap<>();
                    for (Map.Entry<?, ?> field : bundled.entrySet()) {
                        copy.put(String.valueOf(field.getKey()), field.getValue());
                    }
                    merged.add(copy);
                    presentIds.add(newId);
                    changed = true;
                }
            }
            // Same as the pass above, for entries marked 1.5.0 and guarded by the v1-5-0 flag read
            // earlier.
            if (migrateMissionCatalogV150) {
                for (Map<?, ?> bundled : defaultEntries) {
                    if (!"1.5.0".equals(String.valueOf(bundled.get("introduced-in")))) {
                        continue;
                    }
                    String newId = String.valueOf(bundled.get("id"));
                    if (presentIds.contains(newId)) {
                        continue;
                    }
                    Map<String, Object> copy = new HashMap<>();
                    for (Map.Entry<?, ?> field : bundled.entrySet()) {
                        copy.put(String.valueOf(field.getKey()), field.getValue());
                    }
                    merged.add(copy);
                    presentIds.add(newId);
                    changed = true;
                }
            }
            // changed is shared by all tiers, so once anything has changed, every later tier's
            // list is written back too; that rewrite carries the same entries, only as copies.
            if (merged.size() != currentEntries.size() || changed) {
                getConfig().set(path, merged);
            }
        }
        // Both flags are set after the first pass, fresh install included, so the appending steps
        // run at most once per config file unless an admin removes the flags.
        if (!getConfig().getBoolean("migrations.missions-v1-4-0", false)) {
            getConfig().set("migrations.missions-v1-4-0", true);
            changed = true;
        }
        if (!getConfig().getBoolean("migrations.missions-v1-5-0", false)) {
            getConfig().set("migrations.missions-v1-5-0", true);
            changed = true;
        }
        // Only a real change writes config.yml, so an up-to-date file is not rewritten on every
        // start or reload.
        if (changed) {
            saveConfig();
            getLogger().info("Updated config.yml with v1.5.0 mission catalog and language defaults.");
        }
    }

    /**
     * Sum of the pool sizes, for example 10 + 10 + 11 = 31. Only entries that passed validation in
     * loadMissionPools are counted.
     */
    private int totalMissionCount() {
        return missionPools.values().stream().mapToInt(List::size).sum();
    }

    /**
     * Parses each tier's list from config into MissionDefinition records. An entry that fails
     * validation or throws while parsing is logged and skipped, so one bad entry never blocks the
     * rest of its tier.
     */
    private void loadMissionPools() {
        missionPools.clear();
        for (MissionTier tier : MissionTier.values()) {
            List<MissionDefinition> missions = new ArrayList<>();
            List<Map<?, ?>> entries = getConfig().getMapList("missions." + tier.configKey());
            Set<String> ids = new HashSet<>();
            for (Map<?, ?> entry : entries) {
                try {
                    // Ids are trimmed and lower-cased, so "Zombie-Hunter " and "zombie-hunter"
                    // count as the same mission in the duplicate check.
                    String id = value(entry, "id", "").trim().toLowerCase(Locale.ROOT);
                    String title = value(entry, "title", id);
                    String description = value(entry, "description", "Complete this mission.");
                    // The English fields fall back to built-in text looked up by id when the entry
                    // has no title-en or description-en.
                    String titleEn = value(entry, "title-en", englishTitleFallback(id));
                    String descriptionEn = value(entry, "description-en", englishDescriptionFallback(id));
                    // A missing or unknown type makes valueOf throw IllegalArgumentException. The
                    // catch below logs it and skips the entry.
                    MissionType type = MissionType.valueOf(value(entry, "type", "").toUpperCase(Locale.ROOT));
                    // Targets are upper-cased to line up with Material and EntityType constant
                    // names, which the event handlers pass via name().
                    String target = value(entry, "target", "").toUpperCase(Locale.ROOT);
                    int amount = integer(entry.get("amount"), 1);
                    // A missing or non-map reward becomes an empty map, giving 0 levels and no
                    // items.
                    Map<?, ?> reward = entry.get("reward") instanceof Map<?, ?> map ? map : Map.of();
                    int levels = integer(reward.get("levels"), 0);
                    List<String> rewardItems = stringList(reward.get("items"));

                    // The default rarity follows the tier: EASY is COMMON, MEDIUM is RARE and HARD
                    // is EPIC.
                    MissionRarity rarity = switch (tier) {
                        case EASY -> MissionRarity.COMMON;
                        case MEDIUM -> MissionRarity.RARE;
                        case HARD -> MissionRarity.EPIC;
                    };
                    // A rarity field in the entry overrides the tier default, which is also what
                    // fromString falls back to.
                    rarity = MissionRarity.fromString(value(entry, "rarity", rarity.name()), rarity);

                    // Short-circuiting sets the order of checks. ids.add runs only for entries
                    // with a non-blank id and an amount of at least 1. An entry later rejected for
                    // its target has still claimed its id, so a following entry with the same id
                    // is skipped as a duplicate.
                    if (id.isBlank() || amount < 1 || !ids.add(id) || !validTarget(type, target)) {
                        getLogger().warning("Skipping invalid mission in " + tier.configKey() + ": " + id);
                        continue;
                    }
                    // Negative reward levels are stored as 0.
                    missions.add(new MissionDefinition(id, title, description, titleEn, descriptionEn, type, target, amount, Math.max(0, levels), rewardItems, rarity));
                } catch (Exception exception) {
                    getLogger().warning("Skipping an invalid " + tier.configKey() + " mission: " + exception.getMessage());
                }
            }
            // The empty list is still stored, and assignNextMission then leaves that tier without
            // an active mission for every player.
            if (missions.isEmpty()) {
                getLogger().severe("No valid missions found for tier '" + tier.configKey() + "'. Check config.yml.");
            }
            missionPools.put(tier, missions);
        }
    }

    /**
     * English title used when an entry lacks title-en. Unlisted ids become the id with dashes
     * turned into spaces, so "cave-spider" becomes "cave spider".
     */
    private String englishTitleFallback(String id) {
        return switch (id) {
            case "oak-wood" -> "Lumberjack";
            case "stone-miner" -> "Beginner Miner";
            case "zombie-hunter" -> "Zombie Hunter";
            case "skeleton-hunter" -> "Skeleton Hunter";
            case "coal-collector" -> "Coal Collector";
            case "bread-maker" -> "Village Baker";
            case "fisherman" -> "Beginner Fisher";
            case "sugar-cane" -> "Sugar Cane Farmer";
            case "spider-hunter" -> "Spider Encounter";
            case "wheat-collector" -> "Wheat Harvest";
            case "iron-miner" -> "Iron Prospector";
            case "creeper-hunter" -> "Creeper Hunter";
            case "gold-collector" -> "Gold Collector";
            case "shield-crafter" -> "Shield Crafter";
            case "redstone-collector" -> "Redstone Expert";
            case "drowned-hunter" -> "Drowned Hunter";
            case "lapis-collector" -> "Lapis Seeker";
            case "salmon-fisher" -> "Salmon Fisher";
            case "amethyst-miner" -> "Amethyst Miner";
            case "enderman-medium" -> "Enderman Hunter";
            case "diamond-miner" -> "Diamond Prospector";
            case "blaze-hunter" -> "Blaze Hunter";
            case "enderman-hard" -> "End Dimension Challenge";
            case "obsidian-breaker" -> "Obsidian Breaker";
            case "witch-hunter" -> "Witch Stalker";
            case "emerald-collector" -> "Emerald Fortune";
            case "diamond-pickaxe" -> "Legendary Toolsmith";
            case "ancient-debris" -> "Ancient Debris Seeker";
            case "ghast-hunter" -> "Ghast Hunter";
            case "guardian-hunter" -> "Guardian Hunter";
            case "netherite-collector" -> "Netherite Collector";
            default -> id.replace('-', ' ');
        };
    }

    /**
     * English description used when an entry lacks description-en; unlisted ids get a generic
     * sentence.
     */
    private String englishDescriptionFallback(String id) {
        return switch (id) {
            case "oak-wood" -> "Break oak logs.";
            case "stone-miner" -> "Break 48 stone blocks.";
            case "zombie-hunter" -> "Defeat 5 zombies.";
            case "skeleton-hunter" -> "Defeat 3 skeletons.";
            case "coal-collector" -> "Pick up 16 coal.";
            case "bread-maker" -> "Craft 6 loaves of bread.";
            case "fisherman" -> "Catch 3 cod.";
            case "sugar-cane" -> "Pick up 20 sugar cane.";
            case "spider-hunter" -> "Defeat 4 spiders.";
            case "wheat-collector" -> "Pick up 24 wheat.";
            case "iron-miner" -> "Break 12 iron ore blocks.";
            case "creeper-hunter" -> "Defeat 5 creepers.";
            case "gold-collector" -> "Pick up 12 gold ingots.";
            case "shield-crafter" -> "Craft a shield.";
            case "redstone-collector" -> "Pick up 32 redstone dust.";
            case "drowned-hunter" -> "Defeat 6 drowned.";
            case "lapis-collector" -> "Pick up 24 lapis lazuli.";
            case "salmon-fisher" -> "Catch 6 salmon.";
            case "amethyst-miner" -> "Break 10 amethyst blocks.";
            case "enderman-medium" -> "Defeat 4 endermen.";
            case "diamond-miner" -> "Break 5 diamond ore blocks.";
            case "blaze-hunter" -> "Defeat 8 blazes.";
            case "enderman-hard" -> "Defeat 10 endermen.";
            case "obsidian-breaker" -> "Break 16 obsidian blocks.";
            case "witch-hunter" -> "Defeat 5 witches.";
            case "emerald-collector" -> "Pick up 20 emeralds.";
            case "diamond-pickaxe" -> "Craft a diamond pickaxe.";
            case "ancient-debris" -> "Break 4 ancient debris blocks.";
            case "ghast-hunter" -> "Defeat 5 ghasts.";
            case "guardian-hunter" -> "Defeat 8 guardians.";
            case "netherite-collector" -> "Pick up 2 netherite ingots.";
            default -> "Complete the objective shown in this mission.";
        };
    }

    /**
     * Item-based types need a target that Material.matchMaterial resolves. Kill targets must be an
     * exact EntityType constant name: ZOMBIE passes, while ZOMBIES makes valueOf throw and yields
     * false.
     */
    private boolean validTarget(MissionType type, String target) {
        return switch (type) {
            case BREAK_BLOCK, COLLECT_ITEM, CRAFT_ITEM, FISH_ITEM -> Material.matchMaterial(target) != null;
            case KILL_ENTITY -> {
                try {
                    EntityType.valueOf(target);
                    yield true;
                } catch (IllegalArgumentException exception) {
                    yield false;
                }
            }
        };
    }

    /**
     * The fallback is used only when the key is missing or maps to null. Any other value, a number
     * included, is turned into its string form.
     */
    private String value(Map<?, ?> map, String key, String fallback) {
        Object value = map.get(key);
        return value == null ? fallback : String.valueOf(value);
    }

    /**
     * Numbers are truncated by intValue, so 2.9 gives 2. Text is parsed, and null or unparsable
     * text gives the fallback: "abc" with fallback 1 gives 1.
     */
    private int integer(Object value, int fallback) {
        if (value instanceof Number number) return number.intValue();
        try { return value == null ? fallback : Integer.parseInt(String.valueOf(value)); }
        catch (NumberFormatException exception) { return fallback; }
    }

    /**
     * Non-list values give an empty list. Null elements are dropped and the others turned into
     * strings, so [5, "DIAMOND:2"] gives "5" and "DIAMOND:2".
     */
    private List<String> stringList(Object value) {
        if (value instanceof List<?> list) {
            List<String> result = new ArrayList<>();
            for (Object element : list) if (element != null) result.add(String.valueOf(element));
            return result;
        }
        return List.of();
    }

    /**
     * Rebuilds playerData from players.yml, which has one top-level key per player UUID. With no
     * file, every player starts fresh through dataFor.
     */
    private void loadPlayerData() {
        playerData.clear();
        if (!playerDataFile.exists()) {
            return;
        }
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(playerDataFile);
        for (String uuidText : yaml.getKeys(false)) {
            try {
                // A key that is not a UUID throws IllegalArgumentException and is skipped with a
                // warning; the other players still load.
                UUID uuid = UUID.fromString(uuidText);
                PlayerMissionData data = new PlayerMissionData();
                String storedName = yaml.getString(uuidText + ".name");
                if (storedName != null && !storedName.isBlank()) {
                    playerNames.put(uuid, storedName);
                }
                if (yaml.getBoolean(uuidText + ".pending-reset-notice", false)) {
                    pendingResetNotices.add(uuid);
                }
                for (MissionTier tier : MissionTier.values()) {
                    String base = uuidText + ".active." + tier.configKey();
                    String id = yaml.getString(base + ".id");
                    boolean completed = yaml.getBoolean(base + ".completed", false);
                    // A saved mission is kept only if its id still exists in the tier's pool.
                    // Otherwise the tier stays empty here, and ensureMissions assigns a new
                    // mission the next time the player is accessed.
                    if (id != null && findMission(tier, id) != null) {
                        int progress = yaml.getInt(base + ".progress", 0);
                        data.active(tier, new ActiveMission(id, progress, completed));
                    }
                    data.seen(tier).addAll(yaml.getStringList(uuidText + ".seen." + tier.configKey()));
                    // A mission saved as completed counts as seen even if the seen list lacks it,
                    // so it cannot be chosen again.
                    if (id != null && completed) data.seen(tier).add(id.toLowerCase(Locale.ROOT));
                }
                playerData.put(uuid, data);
            } catch (IllegalArgumentException exception) {
                getLogger().warning("Ignoring invalid player UUID in players.yml: " + uuidText);
            }
        }
    }

    /**
     * Serializes the whole in-memory state into a new YAML document and overwrites players.yml, so
     * the file always mirrors memory. It is called from many places because ordinary progress is
     * not saved as it happens.
     */
    private void savePlayerData() {
        // The file is assigned in onEnable; this guard covers a call, such as onDisable, made
        // before that assignment happened.
        if (playerDataFile == null) {
            return;
        }
        YamlConfiguration yaml = new YamlConfiguration();
        for (Map.Entry<UUID, PlayerMissionData> entry : playerData.entrySet()) {
            String base = entry.getKey().toString();
            PlayerMissionData data = entry.getValue();
            String playerName = playerNames.get(entry.getKey());
            if (playerName != null && !playerName.isBlank()) {
                yaml.set(base + ".name", playerName);
            }
            // The flag is written as false too, so a notice that was cleared replaces a true value
            // from the previous file.
            yaml.set(base + ".pending-reset-notice", pendingResetNotices.contains(entry.getKey()));
            for (MissionTier tier : MissionTier.values()) {
                ActiveMission active = data.active(tier);
                String path = base + ".active." + tier.configKey();
                // A tier without an active mission writes no active section, which loadPlayerData
                // reads back as no mission.
                if (active != null) {
                    yaml.set(path + ".id", active.missionId());
                    yaml.set(path + ".progress", active.progress());
                    yaml.set(path + ".completed", active.completed());
                }
                // The seen set is copied into a list; loadPlayerData reads it back with
                // getStringList.
                yaml.set(base + ".seen." + tier.configKey(), new ArrayList<>(data.seen(tier)));
            }
        }
        try {
            // The data folder is created on the first save. If that fails nothing is written, and
            // any existing players.yml stays as it was.
            if (!getDataFolder().exists() && !getDataFolder().mkdirs()) {
                getLogger().warning("Could not create plugin data folder.");
                return;
            }
            yaml.save(playerDataFile);
        } catch (IOException exception) {
            getLogger().severe("Could not save players.yml: " + exception.getMessage());
        }
    }

    /**
     * Case-insensitive linear search of one tier's pool. It returns null when the id is absent or
     * the tier has no pool.
     */
    private MissionDefinition findMission(MissionTier tier, String id) {
        return missionPools.getOrDefault(tier, List.of()).stream()
            .filter(mission -> mission.id().equalsIgnoreCase(id))
            .findFirst()
            .orElse(null);
    }

    /**
     * Every player-facing path goes through here. A first-time player gets data and missions on
     * first contact, and a player whose mission vanished after a reload gets a new one.
     */
    private PlayerMissionData dataFor(Player player) {
        PlayerMissionData data = playerData.computeIfAbsent(player.getUniqueId(), ignored -> new PlayerMissionData());
        ensureMissions(data);
        return data;
    }

    /**
     * Only tiers with no active mission, or with a mission no longer in the pool, are touched, and
     * the vanished id is passed on as the one to avoid. A tier left empty because its pool was
     * used up is handed to assignNextMission again on every call.
     */
    private void ensureMissions(PlayerMissionData data) {
        for (MissionTier tier : MissionTier.values()) {
            ActiveMission active = data.active(tier);
            if (active == null || findMission(tier, active.missionId()) == null) {
                assignNextMission(data, tier, active == null ? null : active.missionId());
            }
        }
    }

    /**
     * Picks the next mission for one tier through MissionRotation.chooseNext, using the player's
     * seen set, the id to avoid and the thread-local random. An empty pool or a null choice leaves
     * the tier without an active mission, which the menu and status show as completed or
     * unavailable.
     */
    private void assignNextMission(PlayerMissionData data, MissionTier tier, String avoidId) {
        List<MissionDefinition> pool = missionPools.getOrDefault(tier, List.of());
        if (pool.isEmpty()) {
            data.active(tier, null);
            return;
        }
        Set<String> seen = data.seen(tier);
        MissionDefinition selected = MissionRotation.chooseNext(pool, seen, avoidId, ThreadLocalRandom.current());
        if (selected == null) {
            data.active(tier, null);
            return;
        }
        // The id is marked seen when the mission is handed out, not when it is finished, so a
        // mission counts as used even if it is replaced before completion.
        seen.add(selected.id().toLowerCase(Locale.ROOT));
        // A new mission always starts at progress 0 and not completed.
        data.active(tier, new ActiveMission(selected.id(), 0, false));
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // Names are refreshed on every join, so admin commands find a renamed player by the
        // current name.
        playerNames.put(player.getUniqueId(), player.getName());
        PlayerMissionData data = dataFor(player);
        ensureBook(player);
        // remove returns true only when a notice was pending, so the message is shown once; the
        // save below then stores the cleared flag.
        if (pendingResetNotices.remove(player.getUniqueId())) {
            player.sendMessage(text(english(player)
                ? "&eYour missions have been reset by an administrator. New missions are ready."
                : "&eتمت إعادة ضبط مهماتك بواسطة الإدارة. مهمات جديدة جاهزة لك."));
        }
        // Runs before the save so that the payout and the replacement missions are written
        // together.
        claimLegacyCompletedMissions(player, data);
        savePlayerData();
    }

    /**
     * For each tier whose loaded mission is already marked completed, gives the reward, marks the
     * mission seen, assigns a replacement and sends the completion message with the afterUpdate
     * line. Missions no longer in the pool are skipped.
     */
    private void claimLegacyCompletedMissions(Player player, PlayerMissionData data) {
        for (MissionTier tier : MissionTier.values()) {
            ActiveMission active = data.active(tier);
            if (active == null || !active.completed()) continue;
            MissionDefinition mission = findMission(tier, active.missionId());
            if (mission == null) continue;
            giveReward(player, mission);
            data.seen(tier).add(mission.id().toLowerCase(Locale.ROOT));
            assignNextMission(data, tier, mission.id());
            sendCompletionMessage(player, tier, mission, true);
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // Saves every player, not just the one leaving. The in-memory entry is kept, so a rejoin
        // needs no reload.
        savePlayerData();
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        // Deferred by one tick with runTask, so the journal check happens after the respawn has
        // been processed rather than inside the event.
        Bukkit.getScheduler().runTask(this, () -> ensureBook(event.getPlayer()));
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        // The journal never lands on the ground at death. ensureBook on respawn then gives the
        // player a journal, either one still in the inventory or a newly created one.
        event.getDrops().removeIf(this::isQuestBook);
    }

    /**
     * HIGHEST priority lets this cancellation stand over handlers registered at lower priorities.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onDrop(PlayerDropItemEvent event) {
        if (isQuestBook(event.getItemDrop().getItemStack())) {
            event.setCancelled(true);
            event.getPlayer().sendMessage(text(english(event.getPlayer())
                ? "&cYour Mission Journal cannot be dropped."
                : "&cدفتر المهمات لا يمكن إسقاطه."));
        }
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        // Interact events fire once per hand, so handling only the main hand keeps the menu from
        // opening twice for one click.
        if (event.getHand() != EquipmentSlot.HAND) {
            return;
        }
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }
        if (isQuestBook(event.getItem())) {
            // Cancelling stops the book's normal use before the menu opens.
            event.setCancelled(true);
            openMissionMenu(event.getPlayer());
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInventoryClick(InventoryClickEvent event) {
        Inventory top = event.getView().getTopInventory();
        // The menu is recognised by its MissionMenuHolder. Every click while it is open is
        // cancelled so nothing can be taken, and only clicks inside the menu itself show mission
        // details.
        if (top.getHolder() instanceof MissionMenuHolder) {
            event.setCancelled(true);
            if (event.getWhoClicked() instanceof Player player && event.getClickedInventory() == top) {
                showMissionDetails(player, event.getSlot());
            }
            return;
        }

        // CRAFTING is the top half of the player's own inventory screen, the small crafting grid,
        // so any other top type means a container or other window is open.
        boolean externalTop = top.getType() != InventoryType.CRAFTING && top.getType() != InventoryType.PLAYER;
        boolean protectedCurrent = isQuestBook(event.getCurrentItem());
        boolean protectedCursor = isQuestBook(event.getCursor());
        boolean clickedTop = event.getClickedInventory() == top;
        boolean offhandSwap = event.getClick() == ClickType.SWAP_OFFHAND;
        boolean numberSwap = event.getClick() == ClickType.NUMBER_KEY;

        // && binds tighter than ||, so each line is a separate rule that blocks: placing the
        // journal in or taking it from the top inventory, touching it while a container is open,
        // clicking it outside the window, dropping it with the drop keys, shift-clicking it,
        // swapping it with the off hand or through number keys, cloning it with creative or middle
        // click, and double-click collection in a container whenever the player holds a journal.
        if (clickedTop && (protectedCurrent || protectedCursor)
            || externalTop && (protectedCurrent || protectedCursor)
            || event.getClickedInventory() == null && protectedCursor // clicking outside a window
            || (event.getClick() == ClickType.DROP || event.getClick() == ClickType.CONTROL_DROP) && (protectedCurrent || protectedCursor)
            || event.isShiftClick() && protectedCurrent
            || offhandSwap && (protectedCurrent || isQuestBook(event.getWhoClicked().getInventory().getItemInOffHand()))
            || numberSwap && protectedCurrent
            || numberSwap && isQuestBook(event.getWhoClicked().getInventory().getItem(event.getHotbarButton()))
            || (event.getClick() == ClickType.CREATIVE || event.getClick() == ClickType.MIDDLE)
                && (protectedCurrent || protectedCursor)
            || externalTop && event.getClick() == ClickType.DOUBLE_CLICK
                && event.getWhoClicked() instanceof Player player && hasQuestBook(player)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInventoryDrag(InventoryDragEvent event) {
        if (event.getView().getTopInventory().getHolder() instanceof MissionMenuHolder) {
            event.setCancelled(true);
            return;
        }
        // A drag matters only when the cursor carries the journal.
        if (!isQuestBook(event.getOldCursor())) return;
        int topSize = event.getView().getTopInventory().getSize();
        // Raw slots below the top inventory's size belong to the top inventory; with a 27-slot
        // chest open, raw slots 0–26 are the chest. Dragging the journal over any of them is
        // cancelled, while a drag within the player's own inventory is allowed.
        if (event.getRawSlots().stream().anyMatch(rawSlot -> rawSlot < topSize)) {
            event.setCancelled(true);
        }
    }

    /**
     * Stops block-to-block transfers, such as by hoppers, from carrying a journal.
     */
    @EventHandler(ignoreCancelled = true)
    public void onInventoryMove(InventoryMoveItemEvent event) {
        if (isQuestBook(event.getItem())) {
            event.setCancelled(true);
        }
    }

    /**
     * Stops an inventory block such as a hopper from picking up a dropped journal.
     */
    @EventHandler(ignoreCancelled = true)
    public void onInventoryPickup(InventoryPickupItemEvent event) {
        if (isQuestBook(event.getItem().getItemStack())) {
            event.setCancelled(true);
        }
    }

    /**
     * Stops any entity, the owner included, from picking up a dropped journal. onItemPickup runs
     * later at MONITOR and skips cancelled events, so such pickups never count toward a mission.
     */
    @EventHandler(ignoreCancelled = true)
    public void onPickupProtectedBook(EntityPickupItemEvent event) {
        if (isQuestBook(event.getItem().getItemStack())) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onSwapHands(PlayerSwapHandItemsEvent event) {
        // Blocks the hand-swap key whether the journal would move into or out of the off hand.
        if (isQuestBook(event.getMainHandItem()) || isQuestBook(event.getOffHandItem())) {
            event.setCancelled(true);
        }
    }

    /**
     * MONITOR with ignoreCancelled counts only breaks that stayed uncancelled after every other
     * handler ran.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        addProgress(event.getPlayer(), MissionType.BREAK_BLOCK, event.getBlock().getType().name(), 1);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onEntityDeath(EntityDeathEvent event) {
        // getKiller is set only when a player gets credit for the kill, so deaths with no player
        // killer never count.
        Player killer = event.getEntity().getKiller();
        if (killer != null) {
            addProgress(killer, MissionType.KILL_ENTITY, event.getEntity().getType().name(), 1);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onItemPickup(EntityPickupItemEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        ItemStack stack = event.getItem().getItemStack();
        if (isQuestBook(stack)) return;
        // Counts only what actually entered the inventory: a stack of 10 with 3 left on the ground
        // gives 7. A fully refused pickup gives 0 and is skipped.
        int collected = Math.max(0, stack.getAmount() - event.getRemaining());
        if (collected > 0) {
            addProgress(player, MissionType.COLLECT_ITEM, stack.getType().name(), collected);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onCrafted(CraftItemEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) {
            return;
        }
        // Only a click on the result slot produces a craft.
        if (event.getSlotType() != InventoryType.SlotType.RESULT) {
            return;
        }
        var preview = event.getCurrentItem();
        if (preview == null || preview.getType().isAir()) {
            return;
        }
        // The number crafted is not known inside the event, since shift-click can craft several
        // times. The material is counted in inventory and on the cursor now and again one tick
        // later: 2 bread before and 8 after gives 6.
        Material craftedType = preview.getType();
        int before = countInInventoryAndCursor(player, craftedType);
        Bukkit.getScheduler().runTask(this, () -> {
            // The player may have left during the tick.
            if (!player.isOnline()) return;
            int after = countInInventoryAndCursor(player, craftedType);
            // If items of that material were removed in the meantime, the negative difference is
            // clamped to 0.
            int actuallyCrafted = Math.max(0, after - before);
            if (actuallyCrafted > 0) {
                addProgress(player, MissionType.CRAFT_ITEM, craftedType.name(), actuallyCrafted);
            }
        });
    }

    /**
     * Sums every slot returned by getContents plus the stack on the cursor, so items held on the
     * mouse after a craft still count.
     */
    private int countInInventoryAndCursor(Player player, Material material) {
        int count = 0;
        for (ItemStack stack : player.getInventory().getContents()) {
            if (stack != null && stack.getType() == material) {
                count += stack.getAmount();
            }
        }
        var cursor = player.getOpenInventory().getCursor();
        if (cursor != null && cursor.getType() == material) {
            count += cursor.getAmount();
        }
        return count;
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onFish(PlayerFishEvent event) {
        // Only a finished catch counts; other states of the fishing event are ignored.
        if (event.getState() != PlayerFishEvent.State.CAUGHT_FISH) {
            return;
        }
        // A hooked entity that is not an item entity does not count; an item entity counts with
        // its whole stack amount.
        if (event.getCaught() instanceof Item item) {
            ItemStack caught = item.getItemStack();
            addProgress(event.getPlayer(), MissionType.FISH_ITEM, caught.getType().name(), caught.getAmount());
        }
    }

    /**
     * Common entry point for every progress event. It checks the game-mode rules, then walks the
     * tiers and advances each active mission whose type and target match, so one event can advance
     * missions in several tiers. It pays and replaces completed missions, saves on completion, and
     * refreshes an open menu.
     */
    private void addProgress(Player player, MissionType type, String target, int amount) {
        // Zero or negative amounts are ignored, so callers may pass raw differences.
        if (amount <= 0) return;
        boolean debug = getConfig().getBoolean("debug-progress", false);
        // Spectators never count. Creative counts only when count-creative is true.
        if (player.getGameMode() == GameMode.SPECTATOR
            || (player.getGameMode() == GameMode.CREATIVE && !getConfig().getBoolean("count-creative", false))) {
            if (debug) {
                getLogger().info("Skipped mission progress for " + player.getName() + " in " + player.getGameMode());
            }
            return;
        }

        // dataFor also assigns missing missions, so progress can apply to a mission assigned on
        // this very call.
        PlayerMissionData data = dataFor(player);
        boolean changed = false;
        boolean completedAny = false;
        if (debug) {
            getLogger().info("Observed progress event: player=" + player.getName() + ", type=" + type + ", target=" + target + ", amount=" + amount);
        }
        for (MissionTier tier : MissionTier.values()) {
            ActiveMission active = data.active(tier);
            // Completed missions are skipped, and the completion step below normally replaces them
            // at once.
            if (active == null || active.completed()) continue;
            MissionDefinition mission = findMission(tier, active.missionId());
            if (mission == null || mission.type() != type || !matchesTarget(mission, type, target)) continue;
            // ActiveMission.addProgress is given the goal, and only a real change in the stored
            // progress is treated as progress, shown in debug output and checked for completion.
            int oldProgress = active.progress();
            active.addProgress(amount, mission.amount());
            if (active.progress() != oldProgress) {
                changed = true;
                if (debug) {
                    getLogger().info("Progress: " + player.getName() + " / " + mission.id() + " / " + active.progress() + "/" + mission.amount() + " (" + type + ":" + target + ")");
                }
                // Order matters here. The mission is marked seen and replaced before
                // sendCompletionMessage, which reads the tier's new active mission to decide
                // whether a next mission exists.
                if (active.completed()) {
                    giveReward(player, mission);
                    data.seen(tier).add(mission.id().toLowerCase(Locale.ROOT));
                    assignNextMission(data, tier, mission.id());
                    sendCompletionMessage(player, tier, mission, false);
                    player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 0.8f, 1.25f);
                    completedAny = true;
                }
            }
        }
        if (changed) {
            // Only completions are saved at once; plain progress waits for the timer, a quit or
            // shutdown.
            if (completedAny) savePlayerData();
            // An open journal menu is rebuilt one tick later with runTask, showing the new numbers
            // without reopening an inventory from inside the event.
            if (player.getOpenInventory().getTopInventory().getHolder() instanceof MissionMenuHolder) {
                Bukkit.getScheduler().runTask(this, () -> {
                    if (player.isOnline()) {
                        openMissionMenu(player);
                    }
                });
            }
        }
    }

    /**
     * Matches the exact name, ignoring case, or, for block breaking only, the deepslate form of an
     * ore: target IRON_ORE also matches DEEPSLATE_IRON_ORE. Other types and non-ore targets need
     * the exact name.
     */
    private boolean matchesTarget(MissionDefinition mission, MissionType type, String eventTarget) {
        if (mission.target().equalsIgnoreCase(eventTarget)) return true;
        return type == MissionType.BREAK_BLOCK
            && mission.target().endsWith("_ORE")
            && eventTarget.equalsIgnoreCase("DEEPSLATE_" + mission.target());
    }

    /**
     * afterUpdate adds a closing line for rewards paid on join by claimLegacyCompletedMissions.
     */
    private void sendCompletionMessage(Player player, MissionTier tier, MissionDefinition mission, boolean afterUpdate) {
        boolean english = english(player);
        String name = mission.title(english);
        String rewards = rewardSummary(mission, english);
        PlayerMissionData data = playerData.get(player.getUniqueId());
        // Reads the tier's active mission after the caller assigned a replacement, so null means
        // nothing was left for this player in that tier.
        boolean nextMission = data != null && data.active(tier) != null;
        boolean everythingCompleted = data != null && allMissionsCompleted(data);
        if (english) {
            player.sendMessage(text("&a&l✦ MISSION COMPLETED!"));
            player.sendMessage(text("&f" + name));
            player.sendMessage(text("&7Rarity: " + mission.rarity().color() + "&l" + mission.rarity().displayName(true)));
            player.sendMessage(text("&7Rewards received: &e" + rewards));
            player.sendMessage(text(nextMission ? "&7A new " + tier.displayName(true) + " mission is ready in your journal." : "&eYou completed every " + tier.displayName(true) + " mission. No repeats until an admin reset."));
            if (everythingCompleted) {
                player.sendMessage(text("&6&lCongratulations! You completed every mission in the journal."));
            }
            if (afterUpdate) player.sendMessage(text("&8This reward was waiting from your previous version."));
        } else {
            player.sendMessage(text("&a&l✦ تم إنجاز المهمة!"));
            player.sendMessage(text("&f" + name));
            player.sendMessage(text("&7الندرة: " + mission.rarity().color() + "&l" + mission.rarity().displayName(false)));
            player.sendMessage(text("&7استلمت المكافأة: &e" + rewards));
            player.sendMessage(text(nextMission ? "&7اتضافت لك مهمة " + tier.displayName(false) + " جديدة في الدفتر." : "&eخلصت كل المهمات " + tier.displayName(false) + "! مش هتتكرر إلا بإعادة ضبط من الأدمن."));
            if (everythingCompleted) {
                player.sendMessage(text("&6&lمبروك! خلصت كل مهمات الدفتر بالكامل."));
            }
            if (afterUpdate) player.sendMessage(text("&8دي مكافأة مهمة كانت مستنية الاستلام من الإصدار السابق."));
        }
    }

    /**
     * Reward items are written as MATERIAL:amount. "DIAMOND:3" gives "3x Diamond", "DIAMOND" alone
     * gives an amount of 1, and unknown materials are left out of the text. English parts are
     * joined with " + ", Arabic parts with an Arabic comma.
     */
    private String rewardSummary(MissionDefinition mission, boolean english) {
        List<String> rewards = new ArrayList<>();
        if (mission.rewardLevels() > 0) {
            rewards.add("+" + mission.rewardLevels() + (english ? " XP levels" : " مستوى خبرة"));
        }
        for (String reward : mission.rewardItems()) {
            String[] parts = reward.split(":", 2);
            Material material = Material.matchMaterial(parts[0].trim());
            int amount = parts.length > 1 ? integer(parts[1], 1) : 1;
            if (material != null) rewards.add(amount + "x " + prettyMaterial(material, english));
        }
        return rewards.isEmpty()
            ? (english ? "No configured reward" : "لا توجد مكافأة محددة")
            : String.join(english ? " + " : "، ", rewards);
    }

    /**
     * Builds a new 45-slot (five-row) menu on every call. The MissionMenuHolder created here is
     * how the click and drag handlers recognise the menu, so it is given the inventory before the
     * menu is opened.
     */
    private void openMissionMenu(Player player) {
        boolean english = english(player);
        PlayerMissionData data = dataFor(player);
        MissionMenuHolder holder = new MissionMenuHolder();
        String title = english ? getConfig().getString("menu.title-en", "&8&lDAILY MISSIONS") : getConfig().getString("menu.title", "&8&lدفتر المهمات");
        Inventory inventory = Bukkit.createInventory(holder, 45, text(title));
        holder.inventory(inventory);

        ItemStack filler = menuItem(Material.BLACK_STAINED_GLASS_PANE, " ", List.of());
        // Every slot is filled with glass first; slot 4, each tier's slot and slot 40 are then
        // overwritten.
        for (int slot = 0; slot < inventory.getSize(); slot++) inventory.setItem(slot, filler);

        inventory.setItem(4, menuItem(
            Material.ENCHANTED_BOOK,
            english ? "&d&lYour Mission Journal" : "&d&lدفتر مهماتك الشخصي",
            english
                ? List.of("&7Three personal missions are active at once.", "&7Your catalog contains " + totalMissionCount() + " unique missions.", "&7Completed missions never repeat automatically.", "&8Your progress is saved when you leave.")
                : List.of("&7قدامك 3 مهمات شخصية في نفس الوقت.", "&7الكتالوج فيه " + totalMissionCount() + " مهمة مختلفة.", "&7المهمة المكتملة مش هتتكرر تلقائيًا.", "&8تقدمك بيتحفظ حتى لو خرجت من السيرفر.")
        ));

        for (MissionTier tier : MissionTier.values()) {
            ActiveMission active = data.active(tier);
            MissionDefinition mission = active == null ? null : findMission(tier, active.missionId());
            if (mission == null) {
                // A tier with no mission shows a completed icon when MissionRotation reports the
                // pool as used up for this player, and otherwise an unavailable barrier, for
                // example when the pool is empty.
                boolean exhausted = MissionRotation.isExhausted(missionPools.getOrDefault(tier, List.of()), data.seen(tier), false);
                inventory.setItem(tier.slot(), menuItem(
                    exhausted ? Material.LIME_DYE : Material.BARRIER,
                    exhausted
                        ? (english ? "&a&lDifficulty Completed" : "&a&lاكتملت كل مهمات المستوى")
                        : (english ? "&cNo mission available" : "&cلا توجد مهمة متاحة"),
                    List.of(exhausted
                        ? (english ? "&7You completed every mission in this tier." : "&7أنهيت كل مهمات الصعوبة دي.")
                        : (english ? "&7Check the plugin configuration." : "&7راجع إعدادات الإضافة."))
                ));
                continue;
            }

            boolean complete = active.completed();
            // The percentage is floored and capped at 100: progress 7 of 12 gives 700 / 12 = 58.3,
            // shown as 58%.
            int percent = mission.amount() <= 0 ? 0 : Math.min(100, (int) Math.floor((active.progress() * 100D) / mission.amount()));
            List<String> lore = new ArrayList<>();
            lore.add("&7" + mission.description(english));
            lore.add("");
            lore.add((english ? "&7Difficulty: " : "&7الصعوبة: ") + color(tier) + tier.displayName(english));
            lore.add((english ? "&7Rarity: " : "&7الندرة: ") + mission.rarity().color() + "&l" + mission.rarity().displayName(english));
            lore.add((english ? "&7Progress: " : "&7التقدم: ") + "&f" + active.progress() + "&7/&f" + mission.amount() + " &8(" + percent + "%)");
            lore.add(progressBar(active.progress(), mission.amount()));
            lore.add("");
            lore.add(english ? "&6&lREWARDS" : "&6&lالمكافآت");
            if (mission.rewardLevels() > 0) {
                lore.add("&e+" + mission.rewardLevels() + (english ? " XP levels" : " مستوى خبرة"));
            }
            for (String reward : mission.rewardItems()) {
                String[] parts = reward.split(":", 2);
                Material material = Material.matchMaterial(parts[0].trim());
                int amount = parts.length > 1 ? integer(parts[1], 1) : 1;
                if (material != null) lore.add("&e" + amount + "x " + prettyMaterial(material, english));
            }
            lore.add("");
            lore.add(complete
                ? (english ? "&aCompleted! Rewards delivered." : "&aاكتملت! المكافأة اتسلمت.")
                : (english ? "&eIn progress" : "&eقيد التنفيذ"));
            lore.add(english ? "&8Progress updates as you play." : "&8التقدم بيتحدث وإنت بتلعب.");

            ItemStack icon = menuItem(missionIcon(mission), color(tier) + "&l" + mission.title(english), lore);
            // The icon's stack size shows the goal, clamped to 1–64: a goal of 48 shows 48, and a
            // goal of 100 shows 64.
            icon.setAmount(Math.max(1, Math.min(64, mission.amount())));
            inventory.setItem(tier.slot(), icon);
        }

        inventory.setItem(40, menuItem(
            Material.KNOWLEDGE_BOOK,
            english ? "&b&lHow it works" : "&b&lطريقة اللعب",
            english
                ? List.of("&7• One Easy, Medium and Hard mission.", "&7• Progress is tracked automatically.", "&7• Rewards are delivered when a mission ends.", "&7• Assigned missions never repeat until an admin reset.")
                : List.of("&7• مهمة سهلة ومتوسطة وصعبة.", "&7• تقدمك بيتحسب تلقائيًا.", "&7• المكافأة بتوصلك أول ما تخلص المهمة.", "&7• المهمة المسندة لك لا تتكرر إلا بعد إعادة ضبط من الأدمن.")
        ));

        player.openInventory(inventory);
    }

    /**
     * Maps the clicked slot back to a tier through MissionTier.slot(). Clicks on the header,
     * footer or filler match no tier and do nothing.
     */
    private void showMissionDetails(Player player, int slot) {
        MissionTier tier = null;
        for (MissionTier candidate : MissionTier.values()) {
            if (candidate.slot() == slot) {
                tier = candidate;
                break;
            }
        }
        if (tier == null) {
            return;
        }
        PlayerMissionData data = dataFor(player);
        ActiveMission active = data.active(tier);
        MissionDefinition mission = active == null ? null : findMission(tier, active.missionId());
        if (mission == null) {
            return;
        }
        boolean english = english(player);
        String line = "&e" + mission.title(english) + " &7- " + active.progress() + "/" + mission.amount();
        player.sendMessage(text(line));
    }

    /**
     * Ten segments, filled in proportion and rounded down: 7 of 12 gives 70 / 12 = 5.8, so 5 are
     * filled. A goal of 0 is treated as 1 to avoid dividing by zero.
     */
    private String progressBar(int progress, int goal) {
        int safeGoal = Math.max(1, goal);
        int filled = Math.max(0, Math.min(10, (int) Math.floor((progress * 10D) / safeGoal)));
        StringBuilder bar = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            bar.append(i < filled ? "&a▰" : "&8▱");
        }
        return bar.toString();
    }

    /**
     * Kill missions show the spawn egg named after the entity (ZOMBIE gives ZOMBIE_SPAWN_EGG), or
     * a name tag when no such egg exists. Other missions show their target material, falling back
     * to a fishing rod for fishing and a book otherwise.
     */
    private Material missionIcon(MissionDefinition mission) {
        if (mission.type() == MissionType.KILL_ENTITY) {
            Material egg = Material.matchMaterial(mission.target() + "_SPAWN_EGG");
            return egg == null ? Material.NAME_TAG : egg;
        }
        Material target = Material.matchMaterial(mission.target());
        if (target != null && !target.isAir()) return target;
        return mission.type() == MissionType.FISH_ITEM ? Material.FISHING_ROD : Material.BOOK;
    }

    /**
     * Arabic has built-in names only for the listed materials. Everything else, and all English,
     * turns the constant name into capitalised words: GOLDEN_APPLE gives "Golden Apple".
     */
    private String prettyMaterial(Material material, boolean english) {
        if (!english) {
            String arabic = switch (material) {
                case BREAD -> "خبز"; case COOKED_COD -> "سمك قد مطهو"; case COOKED_SALMON -> "سلمون مطهو";
                case COOKED_BEEF -> "لحم بقري مطهو"; case COOKED_CHICKEN -> "دجاج مطهو";
                case GOLDEN_CARROT -> "جزرة ذهبية"; case GOLDEN_APPLE -> "تفاحة ذهبية";
                case ENCHANTED_GOLDEN_APPLE -> "تفاحة ذهبية مسحورة"; case EMERALD -> "زمرد";
                case EMERALD_BLOCK -> "كتلة زمرد"; case DIAMOND -> "ألماس"; case DIAMOND_BLOCK -> "كتلة ألماس";
                case IRON_INGOT -> "سبيكة حديد"; case GOLD_INGOT -> "سبيكة ذهب";
                case NETHERITE_INGOT -> "سبيكة نذرايت"; case NETHERITE_SCRAP -> "خردة نذرايت";
                case ELYTRA -> "جناح إليترا"; case TOTEM_OF_UNDYING -> "طوطم الخلود";
                case EXPERIENCE_BOTTLE -> "زجاجة خبرة"; case NETHER_STAR -> "نجمة النذر";
                case SHULKER_SHELL -> "صدفة الشلكر";
                case PRISMARINE_SHARD -> "شظية بريسمارين"; case ENDER_PEARL -> "لؤلؤة الإندر";
                case AMETHYST_SHARD -> "شظية أميثيست"; case BLAZE_ROD -> "قضيب بلايز"; case SEA_LANTERN -> "فانوس بحري";
                case BONE_MEAL -> "مسحوق العظام"; case ARROW -> "سهم"; case STRING -> "خيط"; case TORCH -> "مشعل";
                case FIREWORK_ROCKET -> "صاروخ ألعاب نارية"; default -> null;
            };
            if (arabic != null) return arabic;
        }
        String name = material.name().toLowerCase(Locale.ROOT).replace('_', ' ');
        StringBuilder result = new StringBuilder();
        for (String word : name.split(" ")) {
            // Underscores became spaces above, so consecutive underscores leave blank pieces,
            // which are skipped.
            if (word.isBlank()) continue;
            if (!result.isEmpty()) result.append(' ');
            result.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return result.toString();
    }

    private String color(MissionTier tier) {
        return switch (tier) {
            case EASY -> "&a";
            case MEDIUM -> "&e";
            case HARD -> "&d";
        };
    }

    /**
     * Null or empty lore leaves the lore unset rather than setting an empty list.
     */
    private ItemStack menuItem(Material material, String name, List<String> loreLines) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(text(name));
        if (loreLines != null && !loreLines.isEmpty()) {
            meta.setLore(loreLines.stream().map(this::text).toList());
        }
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Levels are added directly. Item entries are parsed as in rewardSummary, but invalid ones are
     * logged and skipped. Amounts larger than a stack are split: 100 diamonds with a stack size of
     * 64 go in as 64 and then 36, and whatever does not fit is dropped at the player's feet.
     */
    private void giveReward(Player player, MissionDefinition mission) {
        if (mission.rewardLevels() > 0) {
            player.giveExpLevels(mission.rewardLevels());
        }
        for (String reward : mission.rewardItems()) {
            String[] parts = reward.split(":", 2);
            Material material = Material.matchMaterial(parts[0].trim());
            int amount = parts.length > 1 ? integer(parts[1], 1) : 1;
            if (material == null || material.isAir() || amount < 1) {
                getLogger().warning("Invalid reward item for mission " + mission.id() + ": " + reward);
                continue;
            }
            int remaining = amount;
            while (remaining > 0) {
                int stackAmount = Math.min(remaining, material.getMaxStackSize());
                ItemStack stack = new ItemStack(material, stackAmount);
                Map<Integer, ItemStack> leftovers = player.getInventory().addItem(stack);
                for (ItemStack leftover : leftovers.values()) {
                    player.getWorld().dropItemNaturally(player.getLocation(), leftover);
                }
                remaining -= stackAmount;
            }
        }
    }

    /**
     * The persistent-data byte under questBookKey is what isQuestBook checks first. Name and lore
     * come from config in the player's language, with built-in defaults when the configured lore
     * is empty.
     */
    private ItemStack createQuestBook(Player player) {
        ItemStack item = new ItemStack(Material.ENCHANTED_BOOK, 1);
        ItemMeta meta = item.getItemMeta();
        boolean english = english(player);
        String name = english
            ? getConfig().getString("book.name-en", "&d&lMission Journal")
            : getConfig().getString("book.name", "&d&lدفتر المهمات");
        meta.setDisplayName(text(name));
        List<String> lore = english ? getConfig().getStringList("book.lore-en") : getConfig().getStringList("book.lore");
        if (lore.isEmpty()) {
            lore = english
                ? List.of("&7Right-click to open your missions.", "&8This journal is protected.")
                : List.of("&7افتح الدفتر لمشاهدة مهماتك.", "&8هذا الدفتر محمي.");
        }
        meta.setLore(lore.stream().map(this::text).toList());
        meta.getPersistentDataContainer().set(questBookKey, PersistentDataType.BYTE, (byte) 1);
        item.setItemMeta(meta);
        return item;
    }

    /** Re-applies the protection tag and the localized name and lore to an existing journal. */
    private void updateBookLanguage(ItemStack item, Player player) {
        // Accepts books recognised by name as well as by tag. Setting the tag here gives
        // name-matched books the tag, so later checks no longer depend on the name.
        if (!isQuestBook(item)) {
            return;
        }
        ItemMeta meta = item.getItemMeta();
        boolean english = english(player);
        meta.getPersistentDataContainer().set(questBookKey, PersistentDataType.BYTE, (byte) 1);
        meta.setDisplayName(text(english
            ? getConfig().getString("book.name-en", "&d&lMission Journal")
            : getConfig().getString("book.name", "&d&lدفتر المهمات")));
        List<String> lore = english ? getConfig().getStringList("book.lore-en") : getConfig().getStringList("book.lore");
        // Unlike createQuestBook, an empty configured lore keeps the book's current lore instead
        // of writing defaults.
        if (!lore.isEmpty()) {
            meta.setLore(lore.stream().map(this::text).toList());
        }
        item.setItemMeta(meta);
    }

    /**
     * An item counts as the journal if it carries the tag, whatever its material. Otherwise it
     * must be a BOOK or ENCHANTED_BOOK whose display name, with colour codes stripped and trimmed,
     * equals a configured or built-in journal name, ignoring case; "&d&lMission Journal" matches a
     * book named Mission Journal.
     */
    private boolean isQuestBook(ItemStack item) {
        if (item == null || item.getType().isAir() || !item.hasItemMeta()) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta.getPersistentDataContainer().has(questBookKey, PersistentDataType.BYTE)) return true;
        if (item.getType() != Material.ENCHANTED_BOOK && item.getType() != Material.BOOK) return false;

        if (!meta.hasDisplayName()) return false;
        String actual = ChatColor.stripColor(meta.getDisplayName());
        if (actual == null) {
            return false;
        }
        actual = actual.trim();
        List<String> knownNames = new ArrayList<>();
        knownNames.add(getConfig().getString("book.name", "&d&lدفتر المهمات"));
        knownNames.add(getConfig().getString("book.name-en", "&d&lMission Journal"));
        // Built-in names are recognized in addition to the configured ones.
        knownNames.add("&d&lدفتر المهمات");
        knownNames.add("&d&lMission Journal");
        knownNames.add("&6Daily Missions");
        knownNames.add("&dMission Book");
        for (String known : knownNames) {
            String expected = ChatColor.stripColor(text(known));
            if (expected != null && actual.equalsIgnoreCase(expected.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks every inventory slot and the item on the cursor; used to block double-click
     * collection while a container is open.
     */
    private boolean hasQuestBook(Player player) {
        for (ItemStack item : player.getInventory().getContents()) {
            if (isQuestBook(item)) return true;
        }
        return isQuestBook(player.getOpenInventory().getCursor());
    }

    /**
     * Leaves the player with exactly one journal in main storage. The first storage copy stays in
     * its slot and later storage copies are deleted. Copies in armor, off hand, ender chest or
     * cursor are removed, the first one found being reused if storage had none. A new journal is
     * created only when none exists anywhere.
     */
    private void ensureBook(Player player) {
        ItemStack keep = null;
        int keepSlot = -1;

        ItemStack[] storage = player.getInventory().getStorageContents();
        for (int slot = 0; slot < storage.length; slot++) {
            if (isQuestBook(storage[slot])) {
                if (keep == null) {
                    keep = storage[slot];
                    keepSlot = slot;
                } else {
                    storage[slot] = null;
                }
            }
        }
        // Changes to the storage array take effect only once it is written back.
        player.getInventory().setStorageContents(storage);

        ItemStack[] armor = player.getInventory().getArmorContents();
        for (int slot = 0; slot < armor.length; slot++) {
            if (isQuestBook(armor[slot])) {
                // A journal worn as armor is taken out; keepSlot stays -1, so it is added back to
                // storage below.
                if (keep == null) keep = armor[slot];
                armor[slot] = null;
            }
        }
        player.getInventory().setArmorContents(armor);

        ItemStack[] extra = player.getInventory().getExtraContents();
        for (int slot = 0; slot < extra.length; slot++) {
            if (isQuestBook(extra[slot])) {
                if (keep == null) keep = extra[slot];
                extra[slot] = null;
            }
        }
        player.getInventory().setExtraContents(extra);

        Inventory enderChest = player.getEnderChest();
        for (int slot = 0; slot < enderChest.getSize(); slot++) {
            ItemStack item = enderChest.getItem(slot);
            if (isQuestBook(item)) {
                if (keep == null) keep = item;
                enderChest.setItem(slot, null);
            }
        }
        if (isQuestBook(player.getOpenInventory().getCursor())) {
            ItemStack cursor = player.getOpenInventory().getCursor();
            if (keep == null) keep = cursor;
            player.getOpenInventory().setCursor(null);
        }

        if (keep == null) {
            keep = createQuestBook(player);
        }
        // A stack of journals is cut down to a single one.
        if (keep.getAmount() != 1) keep.setAmount(1);
        updateBookLanguage(keep, player);

        // A journal kept from storage goes back to its own slot, which always has room.
        if (keepSlot >= 0) {
            player.getInventory().setItem(keepSlot, keep);
            pendingBooks.remove(player.getUniqueId());
        } else {
            // addItem returns what did not fit. A non-empty result leaves the journal pending, and
            // retryPendingBooks calls this method again later.
            Map<Integer, ItemStack> leftovers = player.getInventory().addItem(keep);
            if (leftovers.isEmpty()) {
                pendingBooks.remove(player.getUniqueId());
            } else {
                // add returns true only the first time, so the full-inventory message is sent once
                // per pending period rather than every five seconds.
                boolean newlyPending = pendingBooks.add(player.getUniqueId());
                if (newlyPending) {
                    player.sendMessage(text(english(player)
                        ? "&eYour inventory is full. Your Mission Journal will be delivered when a slot is free."
                        : "&eمساحة حقيبتك ممتلئة. هيوصلك دفتر المهمات أول ما تفضّي مكان."));
                }
            }
        }
    }

    /**
     * Loops over a copy because ensureBook removes players from pendingBooks during the loop.
     * Offline players are dropped and get their journal through onJoin instead.
     */
    private void retryPendingBooks() {
        if (pendingBooks.isEmpty()) return;
        for (UUID uuid : new HashSet<>(pendingBooks)) {
            Player player = Bukkit.getPlayer(uuid);
            if (player == null || !player.isOnline()) {
                pendingBooks.remove(uuid);
                continue;
            }
            ensureBook(player);
        }
    }

    /**
     * A configured "en" or "english" forces English, and "ar" or "arabic" forces Arabic. Anything
     * else, the default "auto" included, follows the client locale: "en_us" gives English and
     * "de_de" gives Arabic. A missing locale or a failing lookup gives Arabic.
     */
    private boolean english(Player player) {
        String configured = getConfig().getString("language", "auto").toLowerCase(Locale.ROOT);
        if (configured.equals("en") || configured.equals("english")) return true;
        if (configured.equals("ar") || configured.equals("arabic")) return false;
        try {
            String clientLocale = player.getLocale();
            return clientLocale != null && clientLocale.toLowerCase(Locale.ROOT).startsWith("en");
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Turns & colour codes into Minecraft's formatting codes; null becomes an empty string so
     * config values can be passed directly.
     */
    private String text(String value) {
        return ChatColor.translateAlternateColorCodes('&', value == null ? "" : value);
    }

    /**
     * No arguments opens the journal, status is open to every player, and every other subcommand
     * requires dailymissions.admin. The method always returns true, so Bukkit never prints the
     * usage text from plugin.yml.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            if (sender instanceof Player player) {
                if (!player.hasPermission("dailymissions.use")) {
                    player.sendMessage(text(english(player) ? "&cYou do not have permission to use the Mission Journal." : "&cليس لديك صلاحية استخدام دفتر المهمات."));
                    return true;
                }
                // The journal is checked before the menu opens, so the command also replaces a
                // lost journal.
                ensureBook(player);
                openMissionMenu(player);
            } else {
                sender.sendMessage("Only players can open the mission journal.");
            }
            return true;
        }

        if (args[0].equalsIgnoreCase("status")) {
            if (sender instanceof Player player) {
                sendStatus(player);
            } else {
                sender.sendMessage("Only players can view their mission status.");
            }
            return true;
        }

        if (!sender.hasPermission("dailymissions.admin")) {
            sender.sendMessage(sender instanceof Player player
                ? text(english(player) ? "&cYou do not have permission." : "&cليس لديك صلاحية تنفيذ هذا الأمر.")
                : "You do not have permission.");
            return true;
        }

        switch (args[0].toLowerCase(Locale.ROOT)) {
            case "reload" -> {
                // Reload order matters: reloadConfig re-reads the file, mergeConfigUpdates fills
                // gaps, and then the pools are rebuilt. Missions that no longer exist are replaced
                // the next time dataFor runs for that player.
                reloadConfig();
                mergeConfigUpdates();
                loadMissionPools();
                sender.sendMessage(text("&aDailyMissions reloaded. Missions: &f" + totalMissionCount()));
            }
            case "give" -> {
                if (args.length < 2) {
                    sender.sendMessage(text("&eUsage: /dm give <player>"));
                    return true;
                }
                // give needs the exact name of an online player; offline players are not looked
                // up.
                Player target = Bukkit.getPlayerExact(args[1]);
                if (target == null) {
                    sender.sendMessage(text("&cPlayer must be online."));
                    return true;
                }
                playerNames.put(target.getUniqueId(), target.getName());
                ensureBook(target);
                sender.sendMessage(text("&aChecked and delivered the Mission Journal to &f" + target.getName()));
                savePlayerData();
            }
            case "reset" -> {
                if (args.length < 2) {
                    sender.sendMessage(text("&eUsage: /dm reset <player>"));
                    return true;
                }
                // reset accepts an online name, a UUID string or a saved name, but only for
                // players already present in playerData.
                UUID targetId = findKnownPlayer(args[1]);
                if (targetId == null || !playerData.containsKey(targetId)) {
                    sender.sendMessage(text("&cPlayer not found in saved mission data. They must join once first."));
                    return true;
                }
                resetPlayer(targetId);
                adminMessage(sender,
                    "&aReset all mission progress for &f" + displayPlayerName(targetId),
                    "&aتمت إعادة ضبط كل مهمات اللاعب &f" + displayPlayerName(targetId));
            }
            case "completed" -> {
                List<UUID> completed = completedPlayers();
                adminMessage(sender,
                    "&6&lPlayers who completed every mission: &f" + completed.size(),
                    "&6&lاللاعبون الذين أنهوا كل المهمات: &f" + completed.size());
                if (completed.isEmpty()) {
                    adminMessage(sender,
                        "&7No players have completed the full mission catalog yet.",
                        "&7لا يوجد لاعب أنهى كتالوج المهمات بالكامل حتى الآن.");
                } else {
                    // At most 30 names are listed; the rest are summed up as a count.
                    for (UUID id : completed.stream().limit(30).toList()) {
                        sender.sendMessage(text("&e- &f" + displayPlayerName(id)));
                    }
                    if (completed.size() > 30) {
                        adminMessage(sender,
                            "&7...and " + (completed.size() - 30) + " more.",
                            "&7...و " + (completed.size() - 30) + " لاعب آخر.");
                    }
                    adminMessage(sender,
                        "&7Use &f/dm resetcompleted confirm &7to reset all of them.",
                        "&7اكتب &f/dm resetcompleted confirm &7لإعادة ضبطهم جميعًا.");
                    savePlayerData();
                }
            }
            case "resetcompleted" -> {
                if (args.length < 2) {
                    List<UUID> completed = completedPlayers();
                    adminMessage(sender,
                        "&ePlayers eligible for a full mission reset: &f" + completed.size(),
                        "&eعدد اللاعبين المؤهلين لإعادة ضبط كاملة: &f" + completed.size());
                    adminMessage(sender,
                        "&7Preview with &f/dm completed&7, then confirm using &f/dm resetcompleted confirm",
                        "&7اعرض القائمة بـ &f/dm completed&7، ثم أكد بـ &f/dm resetcompleted confirm");
                    adminMessage(sender,
                        "&7To reset one eligible player: &f/dm resetcompleted <player>",
                        "&7لإعادة لاعب واحد فقط: &f/dm resetcompleted <player>");
                    return true;
                }
                // confirm resets every player who has completed the full catalog, then saves once
                // for all of them.
                if (args[1].equalsIgnoreCase("confirm")) {
                    List<UUID> completed = completedPlayers();
                    if (completed.isEmpty()) {
                        adminMessage(sender,
                            "&eNo fully completed players need a reset.",
                            "&eلا يوجد لاعب أنهى كل المهمات ويحتاج إلى إعادة ضبط.");
                        return true;
                    }
                    for (UUID id : completed) resetPlayer(id);
                    adminMessage(sender,
                        "&aReset mission progress for &f" + completed.size() + " &afully completed players.",
                        "&aتمت إعادة ضبط مهمات &f" + completed.size() + " &aلاعب أنهوا كل المهمات.");
                    savePlayerData();
                    return true;
                }
                // The single-player form resets only a player who has completed everything, and
                // refuses others with a pointer to /dm reset.
                UUID targetId = findKnownPlayer(args[1]);
                PlayerMissionData targetData = targetId == null ? null : playerData.get(targetId);
                if (targetId == null || targetData == null) {
                    adminMessage(sender,
                        "&cPlayer not found in saved mission data.",
                        "&cاللاعب غير موجود في بيانات المهمات المحفوظة.");
                    return true;
                }
                if (!allMissionsCompleted(targetData)) {
                    adminMessage(sender,
                        "&cThat player has not completed every mission yet. Use /dm reset <player> for a manual reset.",
                        "&cاللاعب لم ينهِ كل المهمات بعد. استخدم /dm reset <player> لإعادة ضبط يدوية.");
                    return true;
                }
                resetPlayer(targetId);
                adminMessage(sender,
                    "&aReset the completed mission catalog for &f" + displayPlayerName(targetId),
                    "&aتمت إعادة ضبط كتالوج المهمات للاعب &f" + displayPlayerName(targetId));
                savePlayerData();
            }
            // Unknown subcommands show the command list.
            default -> adminMessage(sender,
                "&eCommands: /dm, /dm status, /dm completed, /dm reload, /dm give <player>, /dm reset <player>, /dm resetcompleted [confirm|player]",
                "&eالأوامر: /dm، /dm status، /dm completed، /dm reload، /dm give <player>، /dm reset <player>، /dm resetcompleted [confirm|player]");
        }
        return true;
    }

    /**
     * A case-insensitive TreeSet merges saved and online names, drops duplicates that differ only
     * in case, such as Steve and steve, and returns them sorted.
     */
    private List<String> knownPlayerNames() {
        Set<String> names = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        names.addAll(playerNames.values());
        for (Player online : Bukkit.getOnlinePlayers()) {
            names.add(online.getName());
        }
        return new ArrayList<>(names);
    }

    /**
     * Tries an exact online name, then a UUID string present in playerData, then a saved name
     * ignoring case. If two saved UUIDs share a name, the one returned depends on HashMap
     * iteration order.
     */
    private UUID findKnownPlayer(String name) {
        Player online = Bukkit.getPlayerExact(name);
        if (online != null) {
            return online.getUniqueId();
        }
        try {
            UUID suppliedUuid = UUID.fromString(name);
            if (playerData.containsKey(suppliedUuid)) {
                return suppliedUuid;
            }
        } catch (IllegalArgumentException ignored) {
            // Not a UUID; fall back to the saved player names.
        }
        for (var entry : playerNames.entrySet()) {
            if (entry.getValue().equalsIgnoreCase(name)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Prefers the saved name, then the online or offline player name, caching either in
     * playerNames; the UUID string is the last resort.
     */
    private String displayPlayerName(UUID uuid) {
        String saved = playerNames.get(uuid);
        if (saved != null && !saved.isBlank()) {
            return saved;
        }
        Player online = Bukkit.getPlayer(uuid);
        if (online != null) {
            playerNames.put(uuid, online.getName());
            return online.getName();
        }
        String offlineName = Bukkit.getOfflinePlayer(uuid).getName();
        if (offlineName != null && !offlineName.isBlank()) {
            playerNames.put(uuid, offlineName);
            return offlineName;
        }
        return uuid.toString();
    }

    /**
     * Console and other non-player senders always get the English text.
     */
    private void adminMessage(CommandSender sender, String english, String arabic) {
        boolean useEnglish = true;
        if (sender instanceof Player player) {
            useEnglish = english(player);
        }
        sender.sendMessage(text(useEnglish ? english : arabic));
    }

    /**
     * An active mission in any tier, completed or not, makes the result false.
     */
    private boolean allMissionsCompleted(PlayerMissionData data) {
        // Done only when no tier has an active mission and every tier's pool is exhausted.
        for (MissionTier tier : MissionTier.values()) {
            if (data.active(tier) != null) return false;
            List<MissionDefinition> pool = missionPools.getOrDefault(tier, List.of());
            if (!MissionRotation.isExhausted(pool, data.seen(tier), false)) return false;
        }
        return true;
    }

    /**
     * Returns an unmodifiable list from Stream.toList, in HashMap iteration order.
     */
    private List<UUID> completedPlayers() {
        return playerData.entrySet().stream()
            .filter(entry -> allMissionsCompleted(entry.getValue()))
            .map(Map.Entry::getKey)
            .toList();
    }

    /**
     * Replaces the player's data with a fresh object. Its seen sets hold only the missions
     * assigned at once by ensureMissions, so the rest of the catalog becomes available again.
     * Online players are told now and an open menu is rebuilt next tick; offline players get a
     * pending notice that is saved and shown on their next join.
     */
    private void resetPlayer(UUID uuid) {
        PlayerMissionData fresh = new PlayerMissionData();
        ensureMissions(fresh);
        playerData.put(uuid, fresh);
        Player online = Bukkit.getPlayer(uuid);
        if (online != null && online.isOnline()) {
            playerNames.put(uuid, online.getName());
            // Clears any older pending notice so an online player is not told twice.
            pendingResetNotices.remove(uuid);
            online.sendMessage(text(english(online)
                ? "&eThe administration refreshed all your missions. New missions are ready."
                : "&eتم تجديد جميع مهماتك بواسطة الإدارة. مهمات جديدة جاهزة لك."));
            if (online.getOpenInventory().getTopInventory().getHolder() instanceof MissionMenuHolder) {
                Bukkit.getScheduler().runTask(this, () -> {
                    if (online.isOnline()) {
                        openMissionMenu(online);
                    }
                });
            }
        } else {
            // Offline players are told about the reset on their next join.
            pendingResetNotices.add(uuid);
        }
    }

    /**
     * Prints one line per tier with title, progress, type and target. A tier without a mission
     * prints a completed line only when MissionRotation reports its pool as used up, and otherwise
     * prints nothing.
     */
    private void sendStatus(Player player) {
        PlayerMissionData data = dataFor(player);
        boolean english = english(player);
        player.sendMessage(text(english ? "&d&lYOUR MISSION STATUS" : "&d&lحالة مهماتك"));
        for (MissionTier tier : MissionTier.values()) {
            ActiveMission active = data.active(tier);
            MissionDefinition mission = active == null ? null : findMission(tier, active.missionId());
            if (mission == null) {
                if (MissionRotation.isExhausted(missionPools.getOrDefault(tier, List.of()), data.seen(tier), false)) {
                    player.sendMessage(text("&a" + tier.displayName(english) + (english ? ": all missions completed." : ": أنهيت كل مهمات المستوى.")));
                }
                continue;
            }
            String line = "&7" + tier.displayName(english) + ": &f" + mission.title(english)
                + " &8[" + active.progress() + "/" + mission.amount() + "] &8(" + mission.type().name() + ":" + mission.target() + ")";
            player.sendMessage(text(line));
        }
        if (allMissionsCompleted(data)) {
            player.sendMessage(text(english ? "&6You have completed the entire mission catalog!" : "&6أنهيت كتالوج المهمات بالكامل!"));
        }
    }
}
