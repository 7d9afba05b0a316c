/*
 * Reacts to the swap-hands key. When gear is equipped, it cancels the swap and calls
 * ODMUtils.jetPush. Otherwise it moves gas between the player and a gear item through
 * InventoryClickListener, depending on which hand holds that item.
 */
package me.hope.odmgear.listeners;

import me.hope.odmgear.Constants;
import me.hope.odmgear.util.ODMItems;
import me.hope.odmgear.util.ODMUtils;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class FListener implements Listener {
    
    @EventHandler
    public void onSwap(PlayerSwapHandItemsEvent e){
        Player player = e.getPlayer();
        // getOffHandItem is the item moving into the off hand, which is the one now in the main
        // hand, so these names describe the hands before the swap.
        ItemStack mainhandItem = e.getOffHandItem();
        ItemStack offhandItem = e.getMainHandItem();

        if (mainhandItem == null || offhandItem == null) return;

        ItemMeta mainhandMeta = mainhandItem.getItemMeta();
        ItemMeta offhandMeta = offhandItem.getItemMeta();

        // This check comes first, so while gear is equipped the swap never happens and no gas
        // transfer runs.
        if (ODMUtils.gearEquipped(player, mainhandItem, offhandItem)){
            e.setCancelled(true);
            ODMUtils.jetPush(player, 0, 1.5);
        } else if (mainhandMeta != null && ODMItems.hasProperty(mainhandMeta, Constants.genericGearKey)){
            // If both items carry the gear key, only this main-hand branch runs.
            InventoryClickListener.odmGasToPlayer(mainhandItem, player);
        } else if (offhandMeta!= null && ODMItems.hasProperty(offhandMeta, Constants.genericGearKey)){
            InventoryClickListener.playerGasToODM(player, offhandItem);
        }
    }
}
