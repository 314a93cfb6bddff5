/*
 * Chooses the missions of a tier. Missions never repeat until an admin reset: an id in the seen
 * set (kept lower-case) is never chosen again.
 */
package me.calterix.dailymissions;

import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

public final class MissionRotation {
    private MissionRotation() {
    }

    /** A random mission that is neither seen nor avoidId, or null when none is left. */
    public static MissionDefinition chooseNext(List<MissionDefinition> pool, Set<String> seen, String avoidId, Random random) {
        List<MissionDefinition> candidates = pool.stream()
            .filter(mission -> !seen.contains(mission.id().toLowerCase(Locale.ROOT)))
            .filter(mission -> !mission.id().equalsIgnoreCase(avoidId))
            .toList();
        return candidates.isEmpty() ? null : candidates.get(random.nextInt(candidates.size()));
    }

    /** True when every mission of the pool is seen; an empty pool counts only when the flag says so. */
    public static boolean isExhausted(List<MissionDefinition> pool, Set<String> seen, boolean emptyCountsAsExhausted) {
        if (pool.isEmpty()) {
            return emptyCountsAsExhausted;
        }
        return pool.stream().allMatch(mission -> seen.contains(mission.id().toLowerCase(Locale.ROOT)));
    }
}
