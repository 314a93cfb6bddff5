/* Stand-in for the Bukkit API, not the real one. */
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class PlayerFishEvent extends PlayerEvent {
    private final Entity caught;
    private final State state;

    public PlayerFishEvent(Player player, Entity caught, State state) {
        super(player);
        this.caught = caught;
        this.state = state;
    }

    public Entity getCaught() {
        return caught;
    }

    public State getState() {
        return state;
    }

    /**
     * Only CAUGHT_FISH here; Bukkit's State also has FISHING, BITE and others.
     */
    public enum State {
        CAUGHT_FISH
    }
}
