/*
 * Cancels most target acquisitions by titans. Each attempt draws a value from
 * ODMUtils.getRandom(0, 1) and is cancelled when it is below 0.8, so a draw of 0.5 is blocked and
 * 0.9 goes through.
 */
package me.hope.odmgear.listeners;

import me.hope.odmgear.Constants;
import me.hope.odmgear.util.ODMUtils;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;

public class TargetListener implements Listener {

    //Makes titans a lot less likely to acquire targets
    @EventHandler
    public void onTarget(EntityTargetLivingEntityEvent e) {
        if (e.getEntity().getType() == Constants.titanType) {
            double random = ODMUtils.getRandom(0, 1);
            if (random < 0.8) {
                e.setCancelled(true);
            }
        }
    }
}
