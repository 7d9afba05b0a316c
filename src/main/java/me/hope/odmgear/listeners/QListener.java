/*
 * Turns the drop key into a reel-forward action while gear is equipped, and the drop is always
 * cancelled then. A 500 ms per-player cooldown limits how often the action fires.
 */
package me.hope.odmgear.listeners;

import java.util.HashMap;
import java.util.UUID;

import me.hope.odmgear.commands.Training;
import me.hope.odmgear.util.ODMUtils;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;

public class QListener implements Listener {

    @EventHandler
    public void onDrop(PlayerDropItemEvent e) {
        Player player = e.getPlayer();
        ItemStack offhandItem = player.getInventory().getItemInOffHand();
        // The dropped item stands in for the main-hand item in the gear check.
        ItemStack mainhandItem = e.getItemDrop().getItemStack();

        // Every drop is recorded in actioncooldown, whether or not gear is equipped.
        actioncooldown.put(player.getUniqueId(), System.currentTimeMillis());

        if (ODMUtils.gearEquipped(player, mainhandItem, offhandItem)) {
            e.setCancelled(true);
            // reelForward runs only when a timestamp is already stored for the player and more
            // than 500 ms have passed; 400 ms after the last use, nothing happens. The timestamp
            // is refreshed before the tutorial check, so a blocked attempt still restarts the
            // cooldown.
            if (qcooldown.containsKey(player.getUniqueId())) {
                long timeElapsed = System.currentTimeMillis() - qcooldown.get(player.getUniqueId());
                if ( timeElapsed > 500) {
                    qcooldown.put(player.getUniqueId(), System.currentTimeMillis());
                    PersistentDataContainer pdc = player.getPersistentDataContainer();
                    if (Training.uncompletedTutorialStep(8, pdc)) {
                        return;
                    }
                    ODMUtils.reelForward(player);
                }
            }
        }
    }

    public static final HashMap<UUID, Long> qcooldown = new HashMap<>();
    public static final HashMap<UUID, Long> actioncooldown = new HashMap<>();
}
