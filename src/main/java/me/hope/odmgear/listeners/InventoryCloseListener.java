/*
 * Recounts a supply menu's contents when it closes and writes the totals onto the item held in the
 * offhand. The Gas Tanks menu gives a tank count and summed tank gas, Blades a blade count, and
 * Cartridges a count of sets. The menu is picked by a substring of the view title, and the slots
 * read are 0–1, 0–5 and 0–3 respectively. The gas sum replaces the player's fullGasKey outright,
 * and some totals advance training steps.
 */
package me.hope.odmgear.listeners;

import java.util.Objects;

import me.hope.odmgear.Constants;
import me.hope.odmgear.commands.Training;
import me.hope.odmgear.util.ODMItems;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class InventoryCloseListener implements Listener {

    @EventHandler
    public void onInventoryExit(InventoryCloseEvent e) {
        Player player = (Player) e.getPlayer();
        PersistentDataContainer playerPdc = player.getPersistentDataContainer();
        Inventory inventory = e.getInventory();
        ItemStack offhandItem = player.getInventory().getItemInOffHand();

        if (e.getView().getTitle().contains("Gas Tanks")) {
            if (e.getPlayer() instanceof Player && offhandItem.getItemMeta() != null) {
                ItemMeta meta = offhandItem.getItemMeta();
                PersistentDataContainer pdc = meta.getPersistentDataContainer();
                int tanks = 0;
                double fullGas = 0;
                // Only slots 0 and 1 are read, so at most two tanks count; requireNonNull throws
                // if an item there has no meta.
                for (int i = 0; i < 2; i++) {
                    if (inventory.getItem(i) != null) {
                        if (Objects.requireNonNull(Objects.requireNonNull(inventory.getItem(i)).getItemMeta()).getDisplayName().contains("Gas Tank")) {
                            tanks++;
                            ItemMeta tankMeta = Objects.requireNonNull(inventory.getItem(i)).getItemMeta();
                            if (tankMeta != null) {
                                PersistentDataContainer tankPdc = tankMeta.getPersistentDataContainer();
                                if (tankPdc.has(Constants.tankGasKey, PersistentDataType.DOUBLE)) {
                                    fullGas += tankPdc.getOrDefault(Constants.tankGasKey, PersistentDataType.DOUBLE, 0D);
                                    // The check runs after every addition. With two tanks of 500,
                                    // the total reaches 1000 on the second tank and training step
                                    // 3 advances. A total that skips past 1000 without equalling
                                    // it, such as 600 plus 600, does not advance it.
                                    if (fullGas == 1000) {
                                        Training.moveToNextStep(player, 3);
                                    }
                                }
                            }
                        }
                    }
                }

                // The tank count is stored on the gear, but the gas goes to the player's container
                // and overwrites what they held; with zero tanks the player's gas becomes 0.
                pdc.set(Constants.tanksKey, PersistentDataType.INTEGER, tanks);
                playerPdc.set(Constants.fullGasKey, PersistentDataType.DOUBLE, fullGas);
                // getItemMeta returned a copy, so the updated counts only reach the offhand item
                // when the meta is set back.
                offhandItem.setItemMeta(meta);
            }
        }

        //blades:
        else if (e.getView().getTitle().contains("Blades")) {
            if (e.getPlayer() instanceof Player && offhandItem.getItemMeta() != null) {
                ItemMeta meta = offhandItem.getItemMeta();
                PersistentDataContainer pdc = meta.getPersistentDataContainer();
                int blades = 0;
                for (int i = 0; i < 6; i++) {
                    ItemStack itemStack = inventory.getItem(i);
                    if (itemStack != null) {
                        if (ODMItems.hasItemIdentifier(itemStack, "blade")) {
                            blades++;
                            // Step 5 advances once three blades are counted and is called again
                            // for each further blade, so six blades call it four times.
                            if (blades >= 3) {
                                Training.moveToNextStep(player, 5);
                            }
                        }
                    }
                }
                pdc.set(Constants.bladesKey, PersistentDataType.INTEGER, blades);
                offhandItem.setItemMeta(meta);
            }
        }

        //cartridges:
        else if (e.getView().getTitle().contains("Cartridges")) {
            if (e.getPlayer() instanceof Player && offhandItem.getItemMeta() != null) {
                ItemMeta meta = offhandItem.getItemMeta();
                PersistentDataContainer pdc = meta.getPersistentDataContainer();
                int cartridges = 0;
                for (int i = 0; i < 4; i++) {
                    if (inventory.getItem(i) != null) {
                        // Cartridges are matched by display name rather than by an identifier,
                        // over slots 0–3, so at most four sets count.
                        if (Objects.requireNonNull(Objects.requireNonNull(inventory.getItem(i)).getItemMeta()).getDisplayName().contains("Set of Cartridges")) {
                            cartridges++;
                        }
                    }
                }
                pdc.set(Constants.cartridgesKey, PersistentDataType.INTEGER, cartridges);
                offhandItem.setItemMeta(meta);
            }
        }
    }
}
