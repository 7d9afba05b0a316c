/*
 * Fires grapple hooks on right-click when ODM gear is equipped, then keeps the stored hook count
 * within 0 to 2. Targeting falls through three searches: an entity first, then a pair of anchor
 * points, then a plain two-target search. Whichever result list is chosen goes to the matching
 * spawn method, followed by a quick retract.
 */
package me.hope.odmgear.listeners;

import java.util.List;

import me.hope.odmgear.Constants;
import me.hope.odmgear.commands.Training;
import me.hope.odmgear.util.ODMUtils;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.RayTraceResult;

//odm gear and grapple functionality
public class ClickListener implements Listener {

    @EventHandler
    public void onClick(PlayerInteractEvent e) {
        //check if player right clicking
        if (e.getAction() != Action.RIGHT_CLICK_AIR && e.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }

        Player player = e.getPlayer();
        ItemStack mainhandItem = e.getItem();
        ItemStack offhandItem = player.getInventory().getItemInOffHand();

        PersistentDataContainer pdc = player.getPersistentDataContainer();

        // Players who haven't reached tutorial step 6 get no hooking and no clamping of the hook
        // count.
        if (Training.uncompletedTutorialStep(6, pdc)) {
            return;
        }

        //hook logic, only with gear equipped
        if (ODMUtils.gearEquipped(player, mainhandItem, offhandItem)) {
            List<RayTraceResult> listOfRays = ODMUtils.findEntity(player);
            // A null first entry means no entity was found; the double-hook search is kept only if
            // it returned at least two rays, otherwise findTarget is asked for two.
            if (listOfRays.get(0) == null) {
                listOfRays.clear();

                listOfRays = ODMUtils.findDoubleHooks(player);
                if (listOfRays.size() < 2) {
                    listOfRays.clear();
                    listOfRays = ODMUtils.findTarget(player, 2);
                }
                ODMUtils.spawnHooks(listOfRays, player);
                ODMUtils.quickRetractHook(player);
            } else {
                ODMUtils.spawnEntityHook(listOfRays, player);
                ODMUtils.quickRetractHook(player);
            }
        }

        // Clamping runs even without gear equipped; e.g. a stored 3 becomes 2 and -1 becomes 0,
        // written back to the player's data.
        int hooks = pdc.getOrDefault(Constants.hooksKey, PersistentDataType.INTEGER, 0);

        if (hooks < 0) {
            hooks = 0;
            pdc.set(Constants.hooksKey, PersistentDataType.INTEGER, hooks);
        }

        if (hooks > 2) {
            hooks = 2;
            pdc.set(Constants.hooksKey, PersistentDataType.INTEGER, hooks);
        }
    }
}
