/*
 * Whenever a player's level changes, sets their experience bar to 0.99, keeping it almost full.
 */
package me.hope.odmgear.listeners;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLevelChangeEvent;

public class LevelListener implements Listener {

    @EventHandler
    public void onLevel(PlayerLevelChangeEvent e) {
        Player player = e.getPlayer();
        player.setExp(0.99f);
    }
}
