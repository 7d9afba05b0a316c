/*
 * Cancels elytra glide toggles for players over non-solid ground, depending on their stored hook
 * count and current speed.
 */
package me.hope.odmgear.listeners;

import me.hope.odmgear.Constants;

import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityToggleGlideEvent;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class ElytraListener implements Listener {

    @EventHandler
    public void onElytraToggle(EntityToggleGlideEvent e) {

        if (!(e.getEntity() instanceof Player)){
            return;
        }

        Player player = (Player) e.getEntity();
        PersistentDataContainer playerPdc = player.getPersistentDataContainer();

        // Both checks need a non-solid block under the feet: with two or more hooks a toggle is
        // cancelled below speed 2, and with fewer it is cancelled above 0.25. E.g. speed 1.0 is
        // blocked either way, 0.2 passes with one hook, and 3.0 passes with two.
        if (!player.getLocation().getBlock().getRelative(BlockFace.DOWN).getType().isSolid() &&
                playerPdc.getOrDefault(Constants.hooksKey, PersistentDataType.INTEGER, 0) >= 2
                && player.getVelocity().length() < 2){
            e.setCancelled(true);
        }

        if (!player.getLocation().getBlock().getRelative(BlockFace.DOWN).getType().isSolid() &&
                playerPdc.getOrDefault(Constants.hooksKey, PersistentDataType.INTEGER, 0) < 2
                && player.getVelocity().length() > .25){
            e.setCancelled(true);
        }
    }
}
