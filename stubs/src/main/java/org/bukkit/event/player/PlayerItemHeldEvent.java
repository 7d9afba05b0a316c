// Stand-in of the server API's held slot change.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * No previous slot here.
 */
public class PlayerItemHeldEvent extends PlayerEvent {
    private final int newSlot;

    public PlayerItemHeldEvent(Player player, int newSlot) {
        super(player);
        this.newSlot = newSlot;
    }

    public int getNewSlot() { return newSlot; }
}
