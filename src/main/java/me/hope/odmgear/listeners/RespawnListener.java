/*
 * On respawn, clears the player's title at once and restores the training title 100 ticks later,
 * about five seconds at the usual 20 ticks per second.
 */
package me.hope.odmgear.listeners;

import me.hope.odmgear.ODMGear;
import me.hope.odmgear.commands.Training;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class RespawnListener implements Listener {

    @EventHandler
    public void onRespawn(PlayerRespawnEvent e) {
        Player player = e.getPlayer();
        player.resetTitle();
        new BukkitRunnable() {
            public void run() {
                Training.repairTitle(player);
            }
        }.runTaskLater(ODMGear.getPlugin(), 100L);
    }

}
