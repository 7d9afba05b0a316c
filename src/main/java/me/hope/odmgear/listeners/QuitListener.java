/*
 * Retracts a player's hooks when they leave the server, using the same 150 argument as the other
 * retract calls.
 */
package me.hope.odmgear.listeners;

import me.hope.odmgear.util.ODMUtils;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class QuitListener implements Listener {

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        Player player = e.getPlayer();
        ODMUtils.retractHooks(player, 150);
    }
}
