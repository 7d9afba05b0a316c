/*
 * Handles every entity death: if the dying entity is the configured titan type, a slime or a
 * zombie villager, its drops are removed and any bats near its eyes are killed.
 */
package me.hope.odmgear.listeners;

import java.util.Collection;

import me.hope.odmgear.Constants;

import org.bukkit.World;
import org.bukkit.entity.Bat;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;

/**
 * Clears the drops of a killed titan and kills all the bats around it
 */
public class TitanDeathListener implements Listener {

    @EventHandler
    public void onTitanDeath(EntityDeathEvent e) {
        LivingEntity entity = e.getEntity();
        if (entity.getType() == Constants.titanType || entity.getType() == EntityType.SLIME || entity.getType() == EntityType.ZOMBIE_VILLAGER) {
            World world = entity.getWorld();

            e.getDrops().clear();

            int radius = 3;
            // The three values are half-sizes of the box, so bats in a 6 by 6 by 6 block area
            // around the eye location are matched.
            Collection<Entity> batList = world.getNearbyEntities(entity.getEyeLocation(), radius, radius, radius,
                    (x -> x instanceof Bat));

            for (Entity bat: batList) {
                // Setting health to zero kills each bat the same way normal damage would.
                if (bat instanceof LivingEntity)
                    ((LivingEntity) bat).setHealth(0);
            }
        }
    }
}
