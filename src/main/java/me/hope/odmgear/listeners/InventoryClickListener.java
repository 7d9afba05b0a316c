/*
 * Reacts to inventory clicks on the gear items. Swapping a holder or thunder spear from the cursor
 * onto a grip or gear attaches it. When gear enters or leaves the offhand slot, gas moves between
 * the item's odmGasKey and the player's fullGasKey. Right-clicking gear in the offhand opens its
 * supply menu a tick later, and clicks inside the supply menus are steered by the view title. If
 * gear leaves and other gear enters in one click, the leaving gear first receives the player's
 * gas, then the incoming gear's gas overwrites the player's value, so that order must hold.
 */
package me.hope.odmgear.listeners;

import me.hope.odmgear.ConfigManager;
import me.hope.odmgear.Constants;
import me.hope.odmgear.ODMGear;
import me.hope.odmgear.commands.Training;
import me.hope.odmgear.util.ActionBarUtils;
import me.hope.odmgear.util.GuiUtils;
import me.hope.odmgear.util.ODMItems;
import me.hope.odmgear.util.ODMUtils;
import me.hope.odmgear.util.ThunderSpears;

import org.bukkit.Material;
import org.bukkit.SoundCategory;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.scheduler.BukkitRunnable;

public class InventoryClickListener implements Listener {

    @EventHandler
    public void onInventoryClick(InventoryClickEvent e) {
        if (e.getWhoClicked() instanceof Player player) {

            World world = player.getWorld();
            ItemStack itemStack = e.getCurrentItem();
            PersistentDataContainer playerPDC = player.getPersistentDataContainer();
            int slot = e.getSlot();
            // Slot 40 of the player's own inventory is the offhand.
            boolean offhandSlot = slot == 40 && e.getClickedInventory() == player.getInventory();
            ItemStack cursor = e.getCursor();

            // SWAP_WITH_CURSOR means both the cursor and the clicked slot hold items. Cancelling
            // after an attach stops the vanilla swap from also running, while a refused attach
            // only shows a message and lets the swap go ahead.
            if (e.getAction() == InventoryAction.SWAP_WITH_CURSOR && cursor != null) {
                if (itemStack == null) {
                    return;
                }

                // A holder is accepted on either a grip or a gear; both branches call the same
                // attachHolder with the clicked item as the target and the cursor item as the
                // holder.
                if (ODMItems.hasItemIdentifier(cursor, "holder")) {
                    if (ODMItems.hasItemIdentifier(itemStack, "grip")) {
                        ThunderSpears.attachHolder(itemStack, cursor, player);
                        e.setCancelled(true);
                    } else if (ODMItems.hasItemIdentifier(itemStack, "gear")) {
                        ThunderSpears.attachHolder(itemStack, cursor, player);
                        e.setCancelled(true);
                    } else {
                        ActionBarUtils.displayColoredActionBar(player, "You can't attach a Thunder Spear Holder to this", "#b71900");
                    }
                } else if (ODMItems.hasItemIdentifier(cursor, "thunderspear")) {
                    ItemMeta itemMeta = itemStack.getItemMeta();
                    if (itemMeta == null) {
                        return;
                    }
                    // Spears go onto any item whose meta carries the attachable property, whatever
                    // its identifier.
                    if (ODMItems.hasProperty(itemMeta, Constants.thunderSpearsAttachableKey)) {
                        ThunderSpears.attachThunderSpear(itemStack, cursor, player);
                        e.setCancelled(true);
                    } else {
                        ActionBarUtils.displayColoredActionBar(player, "You can't attach a Thunder Spear to this", "#b71900");
                    }
                }
            }

            // A click on the player's offhand slot that goes ahead is taken as the gear leaving it:
            // hooks retract, movement flags reset, and the player's gas is written back onto the
            // gear before any gear coming in hands its gas to the player.
            if (offhandSlot && !e.isCancelled()
                    && itemStack != null && itemStack.getItemMeta() != null && ODMItems.hasProperty(itemStack.getItemMeta(), Constants.genericGearKey)) {
                ODMUtils.retractHooks(player, 150);
                playerPDC.set(Constants.jetKey, PersistentDataType.INTEGER, 0);
                playerPDC.set(Constants.reelingKey, PersistentDataType.INTEGER, 0);
                playerPDC.set(Constants.reeloutKey, PersistentDataType.INTEGER, 0);
                playerPDC.set(Constants.hooksKey, PersistentDataType.INTEGER, 2);
                playerGasToODM(player, itemStack);
            }

            //Move the gear's gas to the player when gear is swapped into the offhand via a number key
            if (e.getClick() == ClickType.NUMBER_KEY && e.getAction() == InventoryAction.HOTBAR_SWAP && offhandSlot) {
                // getHotbarButton is the 0-based hotbar index of the pressed number key, so this
                // reads the item that is moving into the offhand.
                ItemStack hotbarItem = player.getInventory().getItem(e.getHotbarButton());
                if (hotbarItem != null && hotbarItem.getItemMeta() != null &&ODMItems.hasProperty(hotbarItem.getItemMeta(), Constants.genericGearKey)) {
                    odmGasToPlayer(hotbarItem, player);
                }
            }

            // SWAP_OFFHAND moves the clicked item into the offhand, so gear clicked this way hands
            // its stored gas to the player.
            if (e.getClick() == ClickType.SWAP_OFFHAND && itemStack != null && itemStack.getItemMeta() != null && ODMItems.hasProperty(itemStack.getItemMeta(), Constants.genericGearKey)) {
                odmGasToPlayer(itemStack, player);
            }

            // Gear placed from the cursor into the offhand slot loads its gas into the player.
            if (cursor != null && cursor.getItemMeta() != null && ODMItems.hasProperty(cursor.getItemMeta(), Constants.genericGearKey) && offhandSlot) {
                odmGasToPlayer(cursor, player);
            }

            // Everything below needs an item with meta in the clicked slot; clicks on empty slots
            // stop here.
            if (itemStack == null || itemStack.getItemMeta() == null) {
                return;
            }

            if (ODMItems.hasProperty(itemStack.getItemMeta(), Constants.genericGearKey)) {
                if (slot == 40) {
                    // PICKUP_HALF is the right-click pickup, so right-clicking gear in slot 40
                    // opens its supply menu instead of taking half. With simplerRestocking on, the
                    // click behaves as normal.
                    if (e.getAction() == InventoryAction.PICKUP_HALF) {
                        if (!ConfigManager.simplerRestocking) {
                            PersistentDataContainer pdc = player.getPersistentDataContainer();
                            // While Training.uncompletedTutorialStep reports true for step 2, the
                            // click is left uncancelled and no menu opens.
                            if (Training.uncompletedTutorialStep(2, pdc)) {
                                return;
                            }

                            e.setCancelled(true);

                            // The menu opens one tick later, after this click has been processed,
                            // and receives the itemStack captured here.
                            new BukkitRunnable() {
                                public void run() {
                                    GuiUtils.odmGUI(player, itemStack);
                                    player.playSound(player.getLocation(), "item.armor.equip_iron", SoundCategory.MASTER, 1f, 1f);
                                }
                            }.runTaskLater(ODMGear.getPlugin(), 1L);
                        }
                    }
                }
            } else {
                // Other items are handled by the menu they sit in, recognised only by substrings
                // of the view title, so renaming a menu title changes which branch runs.
                String title = e.getView().getTitle();
                if (title.contains("Choose A Supply To Manage")) {
                    // Every click in the supply chooser is cancelled so its icons can't be taken.
                    // The slot plus the display name pick the submenu, which opens for the current
                    // offhand item.
                    e.setCancelled(true);
                    ItemMeta itemMeta = itemStack.getItemMeta();
                    if (itemMeta != null) {
                        String name = itemStack.getItemMeta().getDisplayName();

                        // Slot 5 shows either blades or cartridges; the Blades test runs first, so
                        // a name containing both words opens the blades menu.
                        if (slot == 3 && name.contains("Gas Tanks")) {
                            GuiUtils.tanksGui(player, player.getInventory().getItemInOffHand());
                            world.playSound(player.getLocation(), "odm.noise", 1f, 1f);
                        } else if (slot == 5 && name.contains("Blades")) {
                            PersistentDataContainer pdc = player.getPersistentDataContainer();
                            if (Training.uncompletedTutorialStep(5, pdc)) {
                                return;
                            }
                            GuiUtils.bladesGui(player, player.getInventory().getItemInOffHand());
                            world.playSound(player.getLocation(), "odm.noise", 1f, 1f);
                        } else if (slot == 5 && name.contains("Cartridges")) {
                            GuiUtils.cartridgesGui(player, player.getInventory().getItemInOffHand());
                            world.playSound(player.getLocation(), "odm.noise", 1f, 1f);
                        }
                    }

                } else if (title.contains("Blades") || title.contains("Gas Tanks") || title.contains("Cartridges")) {
                    if (itemStack.getItemMeta() == null) {
                        return;
                    }
                    String name = itemStack.getItemMeta().getDisplayName();

                    // In the Blades, Gas Tanks and Cartridges menus, items move freely and only
                    // the light gray glass filler is locked. The handling sound follows the item's
                    // name, and InventoryCloseListener counts whatever remains when the menu
                    // closes.
                    if (itemStack.getType() == Material.LIGHT_GRAY_STAINED_GLASS_PANE) {
                        e.setCancelled(true);
                    } else if (name.contains("Gas Tank")) {
                        world.playSound(player.getLocation(), "odm.tank_handling", 1f, 1f);
                    } else if (name.contains("Blades")) {
                        world.playSound(player.getLocation(), "odm.blade_handling", 1f, 1f);
                    } else if (name.contains("Cartridges")) {
                        world.playSound(player.getLocation(), "odm.noise", 1f, 1.5f);
                    }
                } else if (title.contains("Your Training")) {
                    // Clicks in the training view are all cancelled so its items stay in place.
                    e.setCancelled(true);
                }
            }
        }
    }
    /**
     * Copies the player's fullGasKey value onto the gear's odmGasKey; if the player has no stored
     * gas, the gear is left unchanged. setItemMeta is required because getItemMeta returns a copy,
     * so edits to odmMeta reach the item only when written back.
     */
    public static void playerGasToODM(Player player, ItemStack odmGear) {
        PersistentDataContainer playerPDC = player.getPersistentDataContainer();
        if (playerPDC.has(Constants.fullGasKey, PersistentDataType.DOUBLE)) {
            double playerGas = playerPDC.getOrDefault(Constants.fullGasKey, PersistentDataType.DOUBLE, 0d);
            ItemMeta odmMeta = odmGear.getItemMeta();
            if (odmMeta == null) {
                return;
            }
            PersistentDataContainer odmPDC = odmMeta.getPersistentDataContainer();
            odmPDC.set(Constants.odmGasKey, PersistentDataType.DOUBLE, playerGas);
            odmGear.setItemMeta(odmMeta);
        }
    }
    /**
     * Reverse of playerGasToODM: if the gear carries odmGasKey, its value replaces the player's
     * fullGasKey. For example, gear holding 750.0 sets the player to 750.0 whatever they had
     * before. Gear without the key leaves the player's gas as it was.
     */
    public static void odmGasToPlayer(ItemStack odmGear, Player player) {
        ItemMeta odmMeta = odmGear.getItemMeta();
        if (odmMeta == null) {
            return;
        }
        PersistentDataContainer odmPDC = odmMeta.getPersistentDataContainer();
        if (odmPDC.has(Constants.odmGasKey, PersistentDataType.DOUBLE)) {
            double odmGas = odmPDC.getOrDefault(Constants.odmGasKey, PersistentDataType.DOUBLE, 0d);
            PersistentDataContainer playerPDC = player.getPersistentDataContainer();
            playerPDC.set(Constants.fullGasKey, PersistentDataType.DOUBLE, odmGas);
        }
    }

}
