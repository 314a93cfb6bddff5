/*
 * Holds the state for each tier: the current active mission and a set of mission id strings called
 * seen.
 */
package me.calterix.dailymissions;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Set;

public final class PlayerMissionData {
    private final EnumMap<MissionTier, ActiveMission> active = new EnumMap<>(MissionTier.class);
    private final EnumMap<MissionTier, Set<String>> seen = new EnumMap<>(MissionTier.class);

    /**
     * Every tier gets an empty set up front, so seen never returns null. In contrast, active
     * returns null until a mission is stored for that tier.
     */
    public PlayerMissionData() {
        for (MissionTier tier : MissionTier.values()) {
            this.seen.put(tier, new HashSet<>());
        }
    }

    public ActiveMission active(MissionTier tier) {
        return active.get(tier);
    }

    public void active(MissionTier tier, ActiveMission mission) {
        active.put(tier, mission);
    }

    /**
     * Returns the stored set itself, so callers change it directly.
     */
    public Set<String> seen(MissionTier tier) {
        return seen.get(tier);
    }
}
