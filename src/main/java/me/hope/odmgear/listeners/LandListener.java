/*
 * Cancels wall-collision damage from elytra flight for players, ending their glide and playing the
 * gear noise instead.
 */
package me.hope.odmgear.listeners;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

public class LandListener implements Listener {

    @EventHandler
    public void onLandElytra(EntityDamageEvent e) {
        if (e.getCause() == EntityDamageEvent.DamageCause.FLY_INTO_WALL && e.getEntity() instanceof Player) {
            Player player = (Player) e.getEntity();
            World world = player.getWorld();
            world.playSound(player.getLocation(), "odm.noise", 1f, 1f);
            // Besides the damage being removed, the player is taken out of gliding.
            player.setGliding(false);
            e.setCancelled(true);
        }
    }
}
