package me.calterix.dailymissions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

/** One test for each job of the plug-in, in the order of the jobs list. */
class JobsTest extends ServerTest {
    @Test
    void enableWritesTheConfigAndLoadsTheCatalog() throws Exception {
        start();
        // No config is written first, so the plug-in writes its bundled config.yml with 31
        // missions and language set to auto.
        has(server.output, "[INFO] [DailyMissions] DailyMissions v1.5.0 enabled. Loaded 31 mission definitions.");
        assertEquals("auto", yaml("config.yml").getString("language"));
    }

    @Test
    void anOlderConfigIsUpgradedOnce() throws Exception {
        // This config has missions only: no language, settings or migration flags.
        start("""
            missions:
              easy: [{id: oak-wood, type: BREAK_BLOCK, target: OAK_LOG, amount: 32}]
              medium: [{id: iron-miner, type: BREAK_BLOCK, target: IRON_ORE, amount: 12}]
              hard: [{id: diamond-miner, type: BREAK_BLOCK, target: DIAMOND_ORE, amount: 5}]
            """);
        YamlConfiguration config = yaml("config.yml");
        for (String path : List.of("language", "debug-progress", "count-creative", "book.name-en", "book.lore-en", "menu.title-en",
                "migrations.missions-v1-4-0", "migrations.missions-v1-5-0")) {
            assertTrue(config.contains(path), path);
        }
        // The existing oak-wood mission gains an English title, and the hard tier gets three
        // missions appended after the one already there.
        assertEquals("Lumberjack", config.getMapList("missions.easy").get(0).get("title-en"));
        assertEquals(List.of("diamond-miner", "guardian-hunter", "netherite-collector", "ancient-debris"),
            config.getMapList("missions.hard").stream().map(entry -> entry.get("id")).toList());
        // Removing amethyst-miner from medium and trimming hard to one entry leaves one mission
        // per tier, and the reload still loads 3, so the upgrade does not add them again.
        List<Map<?, ?>> medium = new ArrayList<>(config.getMapList("missions.medium"));
        assertTrue(medium.removeIf(entry -> entry.get("id").equals("amethyst-miner")));
        config.set("missions.medium", medium);
        config.set("missions.hard", config.getMapList("missions.hard").subList(0, 1));
        config.save(file("config.yml").toFile());
        has(run("/dm reload"), "[CONSOLE] DailyMissions reloaded. Missions: 3");
    }

    @Test
    void invalidMissionsAreSkippedAndDefaultsFilledIn() throws Exception {
        // Both migration flags are set so no missions are added. Easy holds five broken entries: a
        // blank id, amount 0, an unknown type, an unknown material and an unknown entity.
        start("""
            language: en
            migrations: {missions-v1-4-0: true, missions-v1-5-0: true}
            missions:
              easy:
                - {id: " ", type: BREAK_BLOCK, target: STONE, amount: 1}
                - {id: zero, type: BREAK_BLOCK, target: STONE, amount: 0}
                - {id: dig, type: DIG, target: STONE, amount: 1}
                - {id: gem, type: BREAK_BLOCK, target: PLUTONIUM, amount: 1}
                - {id: bug, type: KILL_ENTITY, target: DRAGONFLY, amount: 1}
              medium: [{id: wood-cutter, type: break_block, target: oak_log, amount: 3}, {id: WOOD-CUTTER, type: BREAK_BLOCK, target: STONE, amount: 1}]
              hard: [{id: h, type: KILL_ENTITY, target: ZOMBIE, amount: 1}]
            """);
        // Those five plus the second medium entry, whose id differs from wood-cutter only in case,
        // make six skip warnings; easy is left empty and only two missions load.
        assertEquals(6, server.output.stream().filter(line -> line.startsWith("[WARNING] [DailyMissions] Skipping")).count());
        has(server.output, "[SEVERE] [DailyMissions] No valid missions found for tier 'easy'. Check config.yml.",
            "[INFO] [DailyMissions] DailyMissions v1.5.0 enabled. Loaded 2 mission definitions.");
        // Lower-case type and target are accepted and shown in upper case, and the title comes
        // from the id with the hyphen as a space. Easy's slot 20 shows a barrier because that tier
        // has no mission.
        has(run("join Alex", "Alex /dm status", "Alex /dm", "show Alex"), "[Alex] Medium: wood cutter [0/3] (BREAK_BLOCK:OAK_LOG)",
            "      Complete the objective shown in this mission.", "      Rarity: Rare", "  20: 1 x BARRIER \"No mission available\"");
    }

    @Test
    void playerDataIsReadBackOnTheNextEnable() throws Exception {
        start(SMALL);
        run("join Alex", "break Alex IRON_ORE", "quit Alex");
        YamlConfiguration players = yaml("players.yml");
        // players.yml has one top-level key per player; Alex is the only one.
        String id = players.getKeys(false).iterator().next();
        assertEquals("Alex", players.getString(id + ".name"));
        assertEquals("e", players.getString(id + ".active.easy.id"));
        // e is listed as seen while still at 1/2, so a mission is recorded as seen once assigned,
        // not only once finished.
        assertEquals(List.of("e"), players.getStringList(id + ".seen.easy"));
        server.stop();
        // Starting again without writing a config reads both files from the same folder, and the
        // 1/2 progress returns.
        start();
        has(run("join Alex", "Alex /dm status"), "[Alex] Easy: e [1/2] (BREAK_BLOCK:IRON_ORE)");
    }

    @Test
    void joiningGivesMissionsAJournalAndAWaitingReward() throws Exception {
        start(SMALL);
        run("join Alex", "quit Alex");
        server.stop();
        YamlConfiguration players = yaml("players.yml");
        String id = players.getKeys(false).iterator().next();
        // The file is edited while the server is stopped. On the next join the completed mission's
        // reward is paid: level 3, and a full stack of 16 pearls in slot 1.
        players.set(id + ".active.easy.completed", true);
        players.save(file("players.yml").toFile());
        start();
        has(run("join Alex", "Alex /dm status", "show Alex"), "[Alex] This reward was waiting from your previous version.",
            "[Alex] Easy: all missions completed.", "[Alex] Medium: m [0/1] (KILL_ENTITY:ZOMBIE)",
            "[show] inventory of Alex, level 3:", "  0: 1 x ENCHANTED_BOOK \"Mission Journal\"", "  1: 16 x ENDER_PEARL");
    }

    @Test
    void theJournalAndTheCommandOpenTheMenu() throws Exception {
        start(SMALL);
        // Menu layout for SMALL: the journal header in slot 4, easy at 20, medium at 22 and help
        // at 40; show skips the filler panes.
        List<String> menu = List.of("[show] Alex has open: DAILY MISSIONS", "  4: 1 x ENCHANTED_BOOK \"Your Mission Journal\"",
            "  20: 2 x IRON_ORE \"e\"", "      Progress: 0/2 (0%)", "  22: 1 x ZOMBIE_SPAWN_EGG \"m\"", "  40: 1 x KNOWLEDGE_BOOK \"How it works\"");
        // Right-clicking with the journal and running /dm must each open this menu.
        has(run("join Alex", "use Alex", "show Alex"), menu.toArray(String[]::new));
        has(run("join Alex", "Alex /dm", "show Alex"), menu.toArray(String[]::new));
        has(run("break Alex IRON_ORE", "break Alex IRON_ORE", "Alex /dm", "show Alex"), "  20: 1 x LIME_DYE \"Difficulty Completed\"");
    }

    @Test
    void clickingAMissionTellsItsProgress() throws Exception {
        start(SMALL);
        // Only the last four lines are checked: the mission click answers with its progress, and
        // all three actions are cancelled.
        List<String> out = run("join Alex", "break Alex IRON_ORE", "Alex /dm", "click Alex 20", "click Alex 4", "drag Alex 20 50");
        assertEquals(List.of("[Alex] e - 1/2", "(click cancelled)", "(click cancelled)", "(drag cancelled)"), out.subList(out.size() - 4, out.size()));
    }

    @Test
    void craftingPickingUpAndFishingCountWhatWasGained() throws Exception {
        start(config("CRAFT_ITEM, target: BREAD, amount: 9", "COLLECT_ITEM, target: COAL, amount: 90", "FISH_ITEM, target: COD, amount: 3"));
        // The journal, 4 bread, the cod and the salmon take four slots and 1984 stone, 31 stacks
        // of 64, takes 31 more. That leaves one slot, so only 64 of the 100 coal fit and medium
        // counts 64. Salmon does not count toward the cod goal.
        List<String> out = run("join Alex", "craft Alex BREAD 4", "fish Alex COD", "fish Alex SALMON", "pickup Alex STONE 1984",
            "pickup Alex COAL 100", "Alex /dm status");
        has(out, "[Alex] Easy: e [4/9] (CRAFT_ITEM:BREAD)", "[Alex] Medium: m [64/90] (COLLECT_ITEM:COAL)");
        assertTrue(out.stream().anyMatch(line -> line.endsWith(" [1/3] (FISH_ITEM:COD)")), out::toString);
    }

    @Test
    void breakingAndKillingCountUnderTheGameModeRules() throws Exception {
        start("debug-progress: true\n" + SMALL);
        // The creative break and spectator kill are skipped and stone is not the target, but
        // deepslate iron ore counts for IRON_ORE. The menu opened first shows the resulting 1/2.
        List<String> out = run("join Alex", "Alex /dm", "gamemode Alex creative", "break Alex IRON_ORE", "gamemode Alex spectator",
            "kill Alex ZOMBIE", "gamemode Alex survival", "break Alex STONE", "break Alex DEEPSLATE_IRON_ORE", "show Alex", "Alex /dm status");
        has(out, "[INFO] [DailyMissions] Skipped mission progress for Alex in CREATIVE", "[Alex] Medium: m [0/1] (KILL_ENTITY:ZOMBIE)",
            "[INFO] [DailyMissions] Progress: Alex / e / 1/2 (BREAK_BLOCK:DEEPSLATE_IRON_ORE)", "      Progress: 1/2 (50%)");
        YamlConfiguration config = yaml("config.yml");
        config.set("count-creative", true);
        config.save(file("config.yml").toFile());
        // With count-creative on after the reload, a creative zombie kill completes medium and its
        // title m is sent.
        has(run("/dm reload", "gamemode Alex creative", "kill Alex ZOMBIE"), "[Alex] m");
    }

    @Test
    void completingAMissionPaysAndAssignsTheNext() throws Exception {
        start(SMALL);
        // The journal plus 2176 stone, 34 stacks of 64, leave one slot free.
        run("join Alex", "pickup Alex STONE 2176");
        // Ender pearls stack to 16, so of the 20 rewarded, 16 fill slot 35 and the other 4 are
        // dropped at the player.
        has(run("break Alex IRON_ORE", "break Alex IRON_ORE", "show Alex"), "[Alex] ✦ MISSION COMPLETED!", "[Alex] Rarity: Common",
            "[Alex] Rewards received: +3 XP levels + 20x Ender Pearl", "[Alex] You completed every Easy mission. No repeats until an admin reset.",
            "[Alex] (sound ENTITY_PLAYER_LEVELUP)", "  35: 16 x ENDER_PEARL", "[world] dropped at Alex: 4 x ENDER_PEARL", "[show] inventory of Alex, level 3:");
        assertEquals(List.of("e"), yaml("players.yml").getStringList(Bukkit.getPlayerExact("Alex").getUniqueId() + ".seen.easy"));
        // The first diamond ore finishes one hard mission and the other is assigned; the second
        // finishes it, and the zombie kill ends medium and the journal.
        has(run("break Alex DIAMOND_ORE"), "[Alex] A new Hard mission is ready in your journal.");
        has(run("break Alex DIAMOND_ORE", "kill Alex ZOMBIE"), "[Alex] Congratulations! You completed every mission in the journal.");
    }
}
