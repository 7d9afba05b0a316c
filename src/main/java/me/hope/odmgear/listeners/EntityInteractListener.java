/*
 * Handles right-clicks on entities. Any click on a bat is cancelled. A main-hand click on an
 * Interaction entity is sent by its scoreboard tag to gas, blade, cartridge or thunder spear
 * restocking. ConfigManager.simplerRestocking picks the mode: the simpler mode raises counts
 * stored on the player or on the off-hand item, while the other mode hands out items or tops up
 * the gas tank held in the main hand. Both gas paths finish in displayRefillProgress, which turns
 * a gas amount into a padded percentage and a bar in the action bar.
 */
package me.hope.odmgear.listeners;

import java.util.ArrayList;

import me.hope.odmgear.ConfigManager;
import me.hope.odmgear.Constants;
import me.hope.odmgear.commands.Training;
import me.hope.odmgear.util.ActionBarUtils;
import me.hope.odmgear.util.ODMItems;
import me.hope.odmgear.util.ODMMessages;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.SoundCategory;
import org.bukkit.World;
import org.bukkit.entity.Bat;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Interaction;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class EntityInteractListener implements Listener {

    @EventHandler
    public void onPlayerInteractEntityEvent(PlayerInteractAtEntityEvent e){
        Entity clicked = e.getRightClicked();
        Player player = e.getPlayer();
        World world = player.getWorld();

        // Clicks on any bat are cancelled before the station checks run. HookHitListener.spawnBat
        // spawns invisible bats as rope anchors, and this stops a click on one from going further.
        if (clicked instanceof Bat){
            e.setCancelled(true);
            return;
        }

        // Tags are checked in this order and the first match wins. An Interaction with none of
        // these tags is ignored. The event comes once per hand, and only the main-hand one
        // restocks, so one click restocks once.
        if (clicked instanceof Interaction && e.getHand() == EquipmentSlot.HAND){ //refuel station
            if(clicked.getScoreboardTags().contains(Constants.refuelStationName)) {
                if (ConfigManager.simplerRestocking) {
                    simplerGasRefill(player, clicked);
                } else {
                    refillTank(player, world, clicked);
                }
            } else if (clicked.getScoreboardTags().contains(Constants.bladeStationName)) { //blade station
                if (ConfigManager.simplerRestocking) {
                    // get the item in offhand
                    ItemStack offhandStack = player.getInventory().getItemInOffHand();
                    ItemMeta offhandMeta = offhandStack.getItemMeta();
                    // An empty off hand has no meta, so the click ends here with no message.
                    if (offhandMeta == null) return;

                    PersistentDataContainer offhandPdc = offhandMeta.getPersistentDataContainer();

                    // A missing count reads as 0 and a missing limit as
                    // Constants.NUMBER_OF_ODM_BLADES, so an item that has never been stocked can
                    // still be filled.
                    int currentBlades = offhandPdc.getOrDefault(Constants.bladesKey, PersistentDataType.INTEGER, 0);
                    int maxBlades = offhandPdc.getOrDefault(Constants.maxBladesKey, PersistentDataType.INTEGER, Constants.NUMBER_OF_ODM_BLADES);

                    // Each click adds one blade. For example, at 2 of 3 the count becomes 3, while
                    // at 3 of 3 only the "full" message is shown.
                    if (currentBlades < maxBlades) {
                        offhandPdc.set(Constants.bladesKey, PersistentDataType.INTEGER, currentBlades + 1);
                        // The data container belongs to the meta, so the new count reaches the
                        // item only when the meta is written back.
                        offhandStack.setItemMeta(offhandMeta);
                        world.playSound(player.getLocation(), "odm.blade_handling", 1.0f, 1.0f);

                        ODMMessages.odmInformation(player);

                        // Training step 5 advances only on the click that brings the count to
                        // exactly 3, whatever the item's own limit is.
                        if (currentBlades + 1 == 3) {
                            Training.moveToNextStep(player, 5);
                        }
                    } else {
                        ActionBarUtils.displayColoredActionBar(player, "You are full on blades!", "#B1351B");
                    }
                } else {
                    // In this mode a blade item is handed out on every click, and this method
                    // applies no cap.
                    ODMItems.giveBlade(player);
                    world.playSound(player.getLocation(), "odm.blade_handling", 1.0f, 1.0f);
                }
            } else if (clicked.getScoreboardTags().contains(Constants.cartridgeStationName)) { //ap pellet station
                if (ConfigManager.simplerRestocking) {
                    // get the item in offhand
                    ItemStack offhandStack = player.getInventory().getItemInOffHand();
                    ItemMeta offhandMeta = offhandStack.getItemMeta();
                    if (offhandMeta == null) return;

                    // get persistent data container
                    PersistentDataContainer offhandPdc = offhandMeta.getPersistentDataContainer();

                    // get current and max cartridge from persistent data
                    int currentCartridges = offhandPdc.getOrDefault(Constants.cartridgesKey, PersistentDataType.INTEGER, 0);
                    // Same defaulting as for blades: a missing count is 0 and a missing limit is
                    // Constants.NUMBER_OF_ODM_CARTRIDGES. One cartridge is added per click, up to
                    // the limit.
                    int maxCartridges = offhandPdc.getOrDefault(Constants.maxCartridgesKey, PersistentDataType.INTEGER, Constants.NUMBER_OF_ODM_CARTRIDGES);

                    if (currentCartridges < maxCartridges) {
                        offhandPdc.set(Constants.cartridgesKey, PersistentDataType.INTEGER, currentCartridges + 1);
                        offhandStack.setItemMeta(offhandMeta);
                        world.playSound(player.getLocation(), "odm.noise", 1.0f, 1.5f);
                        ODMMessages.odmInformation(player);
                    } else {
                        ActionBarUtils.displayColoredActionBar(player, "You are full on cartridges!", "#B1351B");
                    }
                } else {
                    // A cartridge item is given on every click, with no cap check here.
                    ODMItems.giveCartridge(player);
                    world.playSound(player.getLocation(), "odm.noise", 1.0f, 1.5f);
                }
            } else if (clicked.getScoreboardTags().contains(Constants.thunderSpearStationName)) { //thunder spear station
                // Thunder spears are handed out the same way in both restocking modes.
                ODMItems.giveThunderSpear(player);
                world.playSound(player.getLocation(), "odm.noise", 1.0f, 0.9f);
            }
        }
    }

    /**
     * Tops up the gas tank item in the main hand. A full tank holds 500 units and shows as 100%.
     * At 485 or less, Constants.tankRefillRate is added. Above 485 the value is set straight to
     * 500, and Training step 2 advances. A tank whose data has no gas value is left unchanged and
     * no message is shown.
     */
    private void refillTank(Player player, World world, Entity clicked) {
        // get info from tank
        ItemStack itemStack = player.getInventory().getItemInMainHand();
        ItemMeta itemMeta = itemStack.getItemMeta();

        // Held items without meta, such as an empty hand, get the hint message.
        if (itemMeta == null) {
            ActionBarUtils.displayColoredActionBar(player, "Right-click with a gas tank to refill it", "#B1351B");
            return;
        }

        if (ODMItems.hasItemIdentifier(itemStack, "tank")) { // transfer gas
            // get pdc
            PersistentDataContainer tankPdc = itemMeta.getPersistentDataContainer();

            // add gas to tank
            if (tankPdc.has(Constants.tankGasKey, PersistentDataType.DOUBLE)) {
                // The cap is only applied once the stored value is already above 485. For example,
                // 480 gets the rate added, while 490 becomes 500.
                if (tankPdc.get(Constants.tankGasKey, PersistentDataType.DOUBLE) <= 485) {
                    tankPdc.set(Constants.tankGasKey, PersistentDataType.DOUBLE, tankPdc.get(Constants.tankGasKey, PersistentDataType.DOUBLE) + Constants.tankRefillRate);
                    world.playSound(clicked.getLocation(), "odm.jet", SoundCategory.MASTER, 1f, 1f);

                    // A fresh list replaces every existing lore line with the single gas line.
                    ArrayList<String> lore = new ArrayList<>();
                    // The value is divided by 5 to get a percentage of the 500-unit maximum. For
                    // example, 250 units shows as 50.0%.
                    String gasPercent = String.format("%.1f", (tankPdc.get(Constants.tankGasKey, PersistentDataType.DOUBLE)/5));
                    lore.add(ChatColor.GRAY + "Remaining gas: " + ChatColor.of("#faffed") + gasPercent + "%"); //update lore
                    itemMeta.setLore(lore);
                    itemStack.setItemMeta(itemMeta);
                } else {
                    tankPdc.set(Constants.tankGasKey, PersistentDataType.DOUBLE, 500.0); // Set to maximum
                    world.playSound(clicked.getLocation(), "odm.jet", SoundCategory.MASTER, 1f, 1.05f);

                    ArrayList<String> lore = new ArrayList<>();
                    lore.add(ChatColor.GRAY + "Remaining gas: " + ChatColor.of("#faffed") + "100%");
                    itemMeta.setLore(lore);
                    itemStack.setItemMeta(itemMeta);

                    Training.moveToNextStep(player, 2);
                }
                // A divisor of 5 maps the 500-unit tank to 100. The gas value is re-read after the
                // update, so the bar shows the new amount.
                displayRefillProgress(player, tankPdc.getOrDefault(Constants.tankGasKey, PersistentDataType.DOUBLE, 0.0), 5);
            }
        } else {
            ActionBarUtils.displayColoredActionBar(player, "Right-click with a gas tank to refill it", "#B1351B");
        }
    }
    /**
     * Keeps gas on the player's own data container rather than on an item, capped at 1000. Nothing
     * happens unless the player already has fullGasKey. At 985 or less a click adds
     * Constants.tankRefillRate. Above 985 the value is clamped to 1000 and Training steps 2 and 3
     * are advanced, in that order. The bar uses divisor 10, so 1000 shows as 100 and 500 as 50.
     */
    private void simplerGasRefill(Player player, Entity clicked) {
        PersistentDataContainer pdc = player.getPersistentDataContainer();

        // Check if the player has the 'full gas' key in their persistent data container
        if (pdc.has(Constants.fullGasKey)) {
            // Get the current gas value, defaulting to 0.0 if not present
            double currentGas = pdc.getOrDefault(Constants.fullGasKey, PersistentDataType.DOUBLE, 0.0);

            if (currentGas <= 985) {
                currentGas += Constants.tankRefillRate;
            } else {
                // Cap the gas at 1000.0 once another refill would exceed it
                currentGas = 1000.0;
                Training.moveToNextStep(player, 2);
                Training.moveToNextStep(player, 3);
            }

            pdc.set(Constants.fullGasKey, PersistentDataType.DOUBLE, currentGas);
            player.getWorld().playSound(clicked.getLocation(), "odm.jet", SoundCategory.MASTER, 1f, 1f);
            displayRefillProgress(player, currentGas, 10);
        }
    }

    // action bar for gas
    private void displayRefillProgress(Player player, double currentGas, int divisor) {

        // get gas number and remove things after the decimal point
        int gasInt = (int) Math.floor(currentGas/divisor);

        // pad gas number with figure spaces
        String gasPercent = formatNumber(gasInt);

        // build the progress bar
        int filledBars = (int)Math.floor((double) gasInt /4);

        // make progress bar
        String progressBar = ChatColor.of("#cce6ff") + "\u258A".repeat(Math.max(0, filledBars)) + ChatColor.DARK_GRAY +
                "\u258A".repeat(Math.max(0, Constants.tankRefillProgressBars - filledBars));

        // display progress bar
        ActionBarUtils.displayColoredActionBar(player,
                "\uE8B1 " + progressBar + " " + ChatColor.WHITE + gasPercent + "%", "#ffffff");
    }
    /**
     * Left-pads the number with figure spaces to three characters so the percentage keeps a fixed
     * width: 7 gets two pads, 42 gets one and 100 none. Math.max stops a negative repeat count for
     * numbers of four or more digits.
     */
    private static String formatNumber(int number) {
        // A figure space is as wide as a digit, so padded and unpadded numbers line up where a
        // normal space would not.
        char figureSpace = 0x2007; // Unicode code point for figure space
        // Argument 1 is the padding and argument 2 the number.
        return String.format("%1$s%2$d", String.valueOf(figureSpace).repeat(Math.max(0, 3 - String.valueOf(number).length())), number);
    }
}
