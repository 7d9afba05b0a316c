/*
 * Retracts the player's hooks when they stop sneaking. The event fires before the change, so
 * isSneaking still returns true as they release the key.
 */
package me.hope.odmgear.listeners;

import me.hope.odmgear.util.ODMUtils;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerToggleSneakEvent;

public class ShiftListener implements Listener {

    @EventHandler
    public void onShift(PlayerToggleSneakEvent e) {
        Player player = e.getPlayer();
        if (player.isSneaking()) {
            ODMUtils.retractHooks(player, 150);
        }
    }
}
