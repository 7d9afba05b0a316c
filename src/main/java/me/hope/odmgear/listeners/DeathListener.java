/*
 * On a player's death, retracts their hooks, zeroes their stored jet value and, when gear was
 * equipped and the last damage was a fall, replaces the death message.
 */
package me.hope.odmgear.listeners;

import me.hope.odmgear.Constants;
import me.hope.odmgear.util.ODMUtils;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class DeathListener implements Listener {

    @EventHandler
    public void onDeath(PlayerDeathEvent e) {
        Player player = e.getEntity();

        //retract hooks and reset player jets
        ODMUtils.retractHooks(player, 150);
        PersistentDataContainer pdc = player.getPersistentDataContainer();
        // Zeroing the jet value here means none of it carries over past the death.
        pdc.set(Constants.jetKey, PersistentDataType.INTEGER, 0);

        ItemStack mainhandItem = player.getInventory().getItemInMainHand();
        ItemStack offhandItem = player.getInventory().getItemInOffHand();

        // getLastDamageCause can be null, so it is checked before reading the cause.
        if (ODMUtils.gearEquipped(player, mainhandItem, offhandItem) && player.getLastDamageCause() != null
                && player.getLastDamageCause().getCause() == EntityDamageEvent.DamageCause.FALL) {
            e.setDeathMessage(player.getName() + " experienced kinetic energy");
        }
    }
}
