/* Stand-in for the Bukkit API, not the real one. */
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class PlayerInteractEvent extends PlayerEvent {
    private final Action action;
    private final ItemStack item;
    private final EquipmentSlot hand;

    public PlayerInteractEvent(Player player, Action action, ItemStack item, EquipmentSlot hand) {
        super(player);
        this.action = action;
        this.item = item;
        this.hand = hand;
        // Unlike Bukkit, a left click in air here starts uncancelled.
        setCancelled(action == Action.RIGHT_CLICK_AIR); // the platform fires air clicks already cancelled
    }

    public Action getAction() {
        return action;
    }

    public ItemStack getItem() {
        return item;
    }

    public EquipmentSlot getHand() {
        return hand;
    }
}
