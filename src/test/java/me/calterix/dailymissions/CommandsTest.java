package me.calterix.dailymissions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.junit.jupiter.api.Test;

/** Journal protection, language and the /dm subcommands, one test a job. */
class CommandsTest extends ServerTest {
    @Test
    void theJournalNeverLeavesThePlayer() throws Exception {
        start(SMALL);
        has(run("join Alex", "drop Alex 0", "swap Alex"), "[Alex] Your Mission Journal cannot be dropped.", "(drop cancelled)", "(swap cancelled)");
        Player alex = Bukkit.getPlayerExact("Alex");
        ItemStack book = alex.getInventory().getItem(0);
        PluginManager events = server.getPluginManager();
        // Hopper moves, hopper pickups of a dropped journal and entity pickups are each refused;
        // these events go straight to the plugin manager, so no console line is involved.
        assertTrue(events.callEvent(new InventoryMoveItemEvent(book)).isCancelled());
        assertTrue(events.callEvent(new InventoryPickupItemEvent(new Item(book))).isCancelled());
        assertTrue(events.callEvent(new EntityPickupItemEvent(alex, new Item(book), 0)).isCancelled());
        // On death the coal is dropped into the world but the journal is kept out of the drops, so
        // no ENCHANTED_BOOK line may appear.
        List<String> death = run("pickup Alex COAL 1", "die Alex");
        has(death, "[world] dropped at Alex: 1 x COAL");
        assertTrue(death.stream().noneMatch(line -> line.contains("ENCHANTED_BOOK")), death::toString);
        has(run("respawn Alex", "show Alex"), "  0: 1 x ENCHANTED_BOOK \"Mission Journal\"");
        // The second death empties the inventory, and 2304 stone is 36 stacks of 64, enough to
        // take every slot before respawn, so the journal has to wait.
        has(run("die Alex", "pickup Alex STONE 2304", "respawn Alex"),
            "[Alex] Your inventory is full. Your Mission Journal will be delivered when a slot is free.");
        // Dropping the stone in slot 7 frees a slot, and within the 100 ticks of wait 5 the
        // waiting journal is delivered there.
        has(run("drop Alex 7", "wait 5", "show Alex"), "  7: 1 x ENCHANTED_BOOK \"Mission Journal\"");
    }

    @Test
    void clicksAndDragsThatWouldMoveTheJournalAreCancelled() throws Exception {
        start(SMALL);
        // The allowed plain click on raw 5 comes before the drags and the second chest, whose
        // click on chest slot 3 is then refused although the same click was allowed under the
        // first chest.
        run("join Alex", "pickup Alex COAL 1");
        // The player's own view has the 5-slot crafting grid on top: slot 0 (the journal) is raw slot 5, the coal raw 6.
        String[][] cases = {
            {"click Alex 5 SHIFT_LEFT", "cancelled"}, {"click Alex 6 SHIFT_LEFT", "allowed"}, {"click Alex 6 NUMBER_KEY 0", "cancelled"},
            {"click Alex 5 SWAP_OFFHAND", "cancelled"}, {"click Alex 5 DROP", "cancelled"}, {"click Alex 6 DOUBLE_CLICK", "allowed"},
            {"chest Alex", null}, {"click Alex 3", "allowed"}, {"click Alex 27", "cancelled"}, {"click Alex 28 DOUBLE_CLICK", "cancelled"},
            {"join Alex", null}, {"click Alex 5", "allowed"}, {"click Alex -999", "cancelled"}, {"drag Alex 2", "cancelled"},
            {"drag Alex 6", "allowed"}, {"chest Alex", null}, {"click Alex 3", "cancelled"}, {"drag Alex 40", "allowed"}};
        // A null expectation marks a setup step: opening a chest, or rejoining, which closes the
        // chest and brings back the player's own view.
        for (String[] step : cases) {
            List<String> out = run(step[0]);
            if (step[1] != null) {
                assertEquals(step[1] + ")", out.get(out.size() - 1).replaceAll(".* ", ""), step[0]);
            }
        }
    }

    @Test
    void textsFollowTheLanguageSettingOrTheClientLocale() throws Exception {
        start();
        // On the rejoin with ar_sa, the bundled config's language setting of auto gives Arabic
        // status texts and renames the journal already in slot 0.
        has(run("join Alex en_us", "quit Alex", "join Alex ar_sa", "Alex /dm status", "show Alex"), "[Alex] حالة مهماتك",
            "  0: 1 x ENCHANTED_BOOK \"دفتر المهمات\"");
        YamlConfiguration config = yaml("config.yml");
        // Pinning language to en and reloading turns the menu title and journal name English,
        // although Alex's locale is still ar_sa.
        config.set("language", "en");
        config.save(file("config.yml").toFile());
        has(run("/dm reload", "Alex /dm", "show Alex"), "[show] Alex has open: DAILY MISSIONS", "  0: 1 x ENCHANTED_BOOK \"Mission Journal\"");
    }

    @Test
    void statusListsEachTier() throws Exception {
        start(SMALL);
        // Two iron ore breaks finish easy's only mission, so that tier reports all completed; the
        // console is refused because status needs a player.
        has(run("join Alex", "break Alex IRON_ORE", "break Alex IRON_ORE", "Alex /dm status", "/dm status"), "[Alex] YOUR MISSION STATUS",
            "[Alex] Easy: all missions completed.", "[Alex] Medium: m [0/1] (KILL_ENTITY:ZOMBIE)",
            "[CONSOLE] Only players can view their mission status.");
        // The zombie finishes medium, and each diamond ore break finishes one of the two hard
        // missions in turn.
        has(run("kill Alex ZOMBIE", "break Alex DIAMOND_ORE", "break Alex DIAMOND_ORE", "Alex /dm status"),
            "[Alex] Hard: all missions completed.", "[Alex] You have completed the entire mission catalog!");
    }

    @Test
    void reloadRereadsTheConfig() throws Exception {
        start(SMALL);
        // SMALL defines four missions: one easy, one medium and two hard.
        has(run("join Admin op", "Admin /dm reload"), "[Admin] DailyMissions reloaded. Missions: 4");
        java.nio.file.Files.writeString(file("config.yml"), SMALL.replace("easy: [", "easy: [{id: more, type: FISH_ITEM, target: COD, amount: 1}, "));
        has(run("/dm reload"), "[CONSOLE] DailyMissions reloaded. Missions: 5");
    }

    @Test
    void giveDeliversTheJournalToAnOnlinePlayer() throws Exception {
        start(SMALL);
        // Without a name the usage is shown, a name that never joined is refused as offline, and
        // lower-case alex still finds Alex.
        has(run("join Admin op", "join Alex", "Admin /dm give", "Admin /dm give Ghost", "Admin /dm give alex"),
            "[Admin] Usage: /dm give <player>", "[Admin] Player must be online.", "[Admin] Checked and delivered the Mission Journal to Alex");
    }

    @Test
    void resetGivesFreshMissionsNowOrOnTheNextJoin() throws Exception {
        start(SMALL);
        // Alex gains one progress and opens the menu, and Bob leaves, so the resets cover an
        // online player with an open menu and an offline one.
        run("join Admin op", "join Alex", "join Bob", "break Alex IRON_ORE", "Alex /dm", "quit Bob");
        // After Alex's reset, his open menu shows easy back at 0/2; lower-case bob still matches
        // saved data.
        has(run("Admin /dm reset", "Admin /dm reset Ghost", "Admin /dm reset Alex", "show Alex", "Admin /dm reset bob"),
            "[Admin] Usage: /dm reset <player>", "[Admin] Player not found in saved mission data. They must join once first.",
            "[Alex] The administration refreshed all your missions. New missions are ready.", "[Admin] Reset all mission progress for Alex",
            "      Progress: 0/2 (0%)", "[Admin] Reset all mission progress for Bob");
        // Bob is told of the offline reset on his first join only.
        List<String> out = run("join Bob", "quit Bob", "join Bob");
        assertEquals(1, out.stream().filter(line -> line.equals("[Bob] Your missions have been reset by an administrator. New missions are ready.")).count());
    }

    @Test
    void completedListsAtMostThirtyPlayers() throws Exception {
        start(SMALL);
        has(run("join Admin op", "Admin /dm completed"), "[Admin] Players who completed every mission: 0",
            "[Admin] No players have completed the full mission catalog yet.");
        for (int i = 0; i < 31; i++) {
            finish("P" + i);
        }
        List<String> out = run("Admin /dm completed");
        has(out, "[Admin] Players who completed every mission: 31", "[Admin] ...and 1 more.", "[Admin] Use /dm resetcompleted confirm to reset all of them.");
        // Only 30 names are listed; the 31st is folded into the "and 1 more" line.
        assertEquals(30, out.stream().filter(line -> line.startsWith("[Admin] - P")).count());
    }

    @Test
    void resetCompletedResetsOnlyFinishedPlayers() throws Exception {
        start(SMALL);
        has(run("join Admin op", "join Alex", "Admin /dm resetcompleted confirm"), "[Admin] No fully completed players need a reset.");
        finish("Bob");
        // A player name resets just that player, and only if every mission is done, so Ghost and
        // the unfinished Alex are refused.
        has(run("Admin /dm resetcompleted", "Admin /dm resetcompleted Ghost", "Admin /dm resetcompleted Alex", "Admin /dm resetcompleted Bob"),
            "[Admin] Players eligible for a full mission reset: 1", "[Admin] Player not found in saved mission data.",
            "[Admin] That player has not completed every mission yet. Use /dm reset <player> for a manual reset.",
            "[Admin] Reset the completed mission catalog for Bob");
        finish("Carl");
        // Bob was already reset, so the confirmed bulk reset touches only Carl, whose mission e is
        // offered again at 0/2.
        has(run("Admin /dm resetcompleted confirm", "Carl /dm status"), "[Admin] Reset mission progress for 1 fully completed players.",
            "[Carl] Easy: e [0/2] (BREAK_BLOCK:IRON_ORE)");
    }

    @Test
    void adminCommandsAreRefusedToOthers() throws Exception {
        start(SMALL);
        has(run("join Alex", "Alex /dm reload", "/dm", "/dm nonsense"), "[Alex] You do not have permission.",
            "[CONSOLE] Only players can open the mission journal.",
            "[CONSOLE] Commands: /dm, /dm status, /dm completed, /dm reload, /dm give <player>, /dm reset <player>, /dm resetcompleted [confirm|player]");
    }

    @Test
    void tabCompletionOffersWhatTheSenderMayUse() throws Exception {
        start(SMALL);
        // Each tab line completes an empty last argument. Alex, without op, gets only status and
        // nothing after reset, while Admin gets online names plus confirm for resetcompleted.
        has(run("join Alex", "join Admin op", "tab Alex /dm", "tab Admin /dm", "tab Admin /dm resetcompleted", "tab Admin /dm reset", "tab Alex /dm reset"),
            "[Alex] tab: [status]", "[Admin] tab: [reload, give, reset, status, completed, resetcompleted]", "[Admin] tab: [Admin, Alex, confirm]",
            "[Admin] tab: [Admin, Alex]", "[Alex] tab: []");
    }

    @Test
    void disableSavesProgress() throws Exception {
        start(SMALL);
        run("join Alex", "break Alex IRON_ORE");
        // The server stops while Alex is online and has not quit, so the saved progress of 1 shows
        // that disabling writes player data.
        server.stop();
        assertEquals(1, yaml("players.yml").getInt(Bukkit.getPlayerExact("Alex").getUniqueId() + ".active.easy.progress", 0));
    }
}
