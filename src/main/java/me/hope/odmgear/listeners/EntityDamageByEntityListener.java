/*
 * Handles damage dealt by hook projectiles that players fired: it zeroes the damage to players
 * when PvP is off and removes the hook entity on contact.
 */
package me.hope.odmgear.listeners;

import me.hope.odmgear.ConfigManager;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.projectiles.ProjectileSource;

public class EntityDamageByEntityListener implements Listener {
    
    @EventHandler
    public void onDamageByEntity(EntityDamageByEntityEvent e) {
        Entity damager = e.getDamager();
        Entity hitEntity = e.getEntity();

        //handle projectiles
        if (!(damager instanceof Projectile)) {
            return;
        }
        Projectile projectile = (Projectile) damager;

        ProjectileSource projectileSource = projectile.getShooter();
        if (projectileSource instanceof Player) {
            //check if hooks hit entity; HookHitListener already ran the hit logic on ProjectileHitEvent
            if (damager.getScoreboardTags().contains("hook")) {
                if (hitEntity instanceof Player && !ConfigManager.pvp) {
                    e.setDamage(0);
                }

                // Removal happens for every tagged hook, whether or not its damage was zeroed.
                damager.remove();
            }
        }
    }
}
