/*
 * While gear is equipped, hotbar keys act as gear controls instead of plain slot switches. Slots 1
 * and 2 jet sideways, slot 3 reels out the hooks and slot 4 reloads, each gated by a training
 * step. Slot indexes are 0-based, so slot 1 is the second hotbar key.
 */
package me.hope.odmgear.listeners;

import java.util.HashMap;
import java.util.UUID;

import me.hope.odmgear.commands.Training;
import me.hope.odmgear.util.ODMUtils;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;

public class NumberListener implements Listener {

    @EventHandler
    public void onSlotSwitch(PlayerItemHeldEvent e) {
        Player player = e.getPlayer();
        ItemStack mainhandItem = player.getInventory().getItemInMainHand();
        ItemStack offhandItem = player.getInventory().getItemInOffHand();

        if (ODMUtils.gearEquipped(player, mainhandItem, offhandItem)) {

            // A slot change within 1500 ms of the timestamp stored in timeOfLastReloading is
            // cancelled; the branches below still run for it.
            if (timeOfLastReloading.containsKey(player.getUniqueId())) {
                long timeElapsed = System.currentTimeMillis() - timeOfLastReloading.get(player.getUniqueId());
                if (timeElapsed < 1500) {
                    e.setCancelled(true);
                }
            }

            //Gas to the left
            if (e.getNewSlot() == 1) {
                PersistentDataContainer pdc = player.getPersistentDataContainer();
                // When the tutorial step is unmet, the method returns with the event uncancelled,
                // so the slot switch happens normally.
                if (Training.uncompletedTutorialStep(9, pdc)) {
                    return;
                }
                e.setCancelled(true);
                ODMUtils.jetPush(player, 1.2, 1.5);
            }
            //Gas to the right
            if (e.getNewSlot() == 2) {
                PersistentDataContainer pdc = player.getPersistentDataContainer();
                if (Training.uncompletedTutorialStep(11, pdc)) {
                    return;
                }
                e.setCancelled(true);
                // Same strength as the left gas; only the sign of the first argument differs.
                ODMUtils.jetPush(player, -1.2, 1.5);
            }

            //Reel out all hooks
            else if (e.getNewSlot() == 3) {
                PersistentDataContainer pdc = player.getPersistentDataContainer();
                if (Training.uncompletedTutorialStep(13, pdc)) {
                    return;
                }
                e.setCancelled(true);
                ODMUtils.reelOut(player);
            }

            //Reload blades and ammo
            else if (e.getNewSlot() == 4) {
                PersistentDataContainer pdc = player.getPersistentDataContainer();
                if (Training.uncompletedTutorialStep(4, pdc)) {
                    return;
                }
                e.setCancelled(true);
                ODMUtils.reloadWeapons(player);
            }
        }
    }

    /**
     * Maps a player UUID to a System.currentTimeMillis timestamp. It is public and static, so
     * every instance and other classes share the same map.
     */
    public static final HashMap<UUID, Long> timeOfLastReloading = new HashMap<>();
}
