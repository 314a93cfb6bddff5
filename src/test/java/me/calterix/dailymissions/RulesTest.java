/*
 * Checks the rules that need no server: capped mission progress, lenient rarity parsing with a
 * fallback, and mission rotation with its exhaustion test.
 */
package me.calterix.dailymissions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Random;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** The rules that missions, rarities and the rotation rest on. */
class RulesTest {
    /**
     * A one-block stone mission whose id serves as every name; rotation reads only the id.
     */
    private static MissionDefinition mission(String id) {
        return new MissionDefinition(id, id, "", id, "", MissionType.BREAK_BLOCK, "STONE", 1, 0, List.of());
    }

    @Test
    void progressIsCappedAndStopsOnceCompleted() {
        ActiveMission active = new ActiveMission("a", 8, false);
        // Zero and negative amounts change nothing; 8 plus 5 is capped at the goal of 10 and
        // completes the mission, after which further progress is ignored.
        active.addProgress(0, 10);
        active.addProgress(-3, 10);
        assertEquals(8, active.progress());
        active.addProgress(5, 10);
        assertEquals(10, active.progress());
        assertTrue(active.completed());
        ActiveMission done = new ActiveMission("b", 2, true);
        done.addProgress(5, 10);
        assertEquals(2, done.progress());
    }

    @Test
    void rarityIsReadLenientlyWithAFallback() {
        assertEquals(MissionRarity.RARE, MissionRarity.fromString(" rare ", MissionRarity.EPIC));
        assertEquals(MissionRarity.EPIC, MissionRarity.fromString("shiny", MissionRarity.EPIC));
        assertEquals(MissionRarity.EPIC, MissionRarity.fromString(" ", MissionRarity.EPIC));
        assertEquals(MissionRarity.EPIC, MissionRarity.fromString(null, MissionRarity.EPIC));
    }

    @Test
    void rotationNeverRepeatsAndTellsWhenATierIsDone() {
        List<MissionDefinition> pool = List.of(mission("A"), mission("b"), mission("c"));
        for (int seed = 0; seed < 20; seed++) {
            // A is seen in lower case and B is avoided in another case, so c is the only candidate
            // for every seed.
            assertEquals("c", MissionRotation.chooseNext(pool, Set.of("a"), "B", new Random(seed)).id());
        }
        assertNull(MissionRotation.chooseNext(pool, Set.of("a", "b"), "c", new Random()));
        assertFalse(MissionRotation.isExhausted(pool, Set.of("a", "b"), false));
        assertTrue(MissionRotation.isExhausted(pool, Set.of("a", "b", "c"), false));
        // An empty pool counts as exhausted only when the flag asks for it.
        assertFalse(MissionRotation.isExhausted(List.of(), Set.of(), false));
        assertTrue(MissionRotation.isExhausted(List.of(), Set.of(), true));
    }
}
