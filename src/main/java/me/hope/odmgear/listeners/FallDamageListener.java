/*
 * Changes damage events for two cases. A player holding equipped gear gets a landing effect on any
 * fall damage; small falls are cancelled and larger ones are scaled. Melee attacks on bats are
 * cancelled.
 */
package me.hope.odmgear.listeners;

import me.hope.odmgear.ConfigManager;
import me.hope.odmgear.util.Cosmetics;
import me.hope.odmgear.util.ODMUtils;

import org.bukkit.World;
import org.bukkit.entity.Bat;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class FallDamageListener implements Listener {
    /*
    reduce fall damage based on multiplier in the config
     */
    @EventHandler
    public void onFallDamage(EntityDamageEvent e){
        if (e.getEntity() instanceof Player player){
            World world = player.getWorld();
            if (e.getCause() == EntityDamageEvent.DamageCause.FALL){
                ItemStack mainhandItem = player.getInventory().getItemInMainHand();
                ItemStack offhandItem = player.getInventory().getItemInOffHand();

                if (ODMUtils.gearEquipped(player, mainhandItem, offhandItem)){
                    // The particles and sound play even when the damage is cancelled below.
                    Cosmetics.landParticles(player); //particles around the player
                    world.playSound(player.getLocation(), "odm.noise", 1, 1);
                    double damage = e.getDamage();

                    // Damage equal to the threshold is cancelled as well, because only larger
                    // values reach this branch.
                    if (damage > ConfigManager.cancelFallDamageIfLessThan){
                        // Vector.angle returns radians, so the multiplier applies only when the
                        // velocity is more than 0.5 rad (about 29°) away from straight up. A
                        // straight-down fall is about 3.14 rad and is scaled, while a mostly
                        // upward velocity keeps the full damage.
                        if(player.getVelocity().angle(new Vector(0, 1, 0)) > 0.5) {
                            e.setDamage(damage * ConfigManager.fallDamageMultiplier);
                        }
                    } else {
                        e.setCancelled(true);
                    }
                }
            }
        }

        // This runs for every damaged entity, not only players, so melee hits on any bat are
        // blocked.
        if (e.getEntity() instanceof Bat){
            if (e.getCause() == EntityDamageEvent.DamageCause.ENTITY_ATTACK){
                e.setCancelled(true);
            }
        }
    }
}
