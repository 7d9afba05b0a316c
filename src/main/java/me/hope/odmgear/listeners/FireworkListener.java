/*
 * Cancels damage dealt by any firework whose custom name is custom_blast, ignoring case.
 */
package me.hope.odmgear.listeners;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Firework;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public class FireworkListener implements Listener {
    /*
    cancel damage from fireworks named custom_blast
     */
    @EventHandler
    public void onFireworkDamage(EntityDamageByEntityEvent e){
        Entity damager = e.getDamager();
        if (damager instanceof Firework){
            // The null check has to come first, because unnamed fireworks return null and
            // equalsIgnoreCase would then fail.
            if (damager.getCustomName() != null){
                if (damager.getCustomName().equalsIgnoreCase("custom_blast")){
                    e.setCancelled(true);
                }
            }
        }
    }
}
