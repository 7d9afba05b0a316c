package me.hope.odmgear.util;

import java.util.ArrayList;

import me.hope.odmgear.Constants;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * Builds the 9-slot supply inventories opened from ODM gear items.
 */
public class GuiUtils {

  // GUI when accessing supplies from a normal odm gear
  public static void odmGUI(Player player, ItemStack itemStack) {
    // If the player has normal gas & blades
    if (ODMItems.hasItemIdentifier(itemStack, "gear") || ODMItems.hasItemIdentifier(itemStack, "assaultgear")) {
      Inventory gui = Bukkit.createInventory(player, 9, ChatColor.of("#805c14") + "Choose A Supply To Manage");

      // Custom model data picks the icon: 1 is gas, 2 is blades, 3 is cartridges. The buttons sit
      // in slots 3 and 5.
      createButton(
          Constants.odmSupplyItemsMaterial,
          1,
          ChatColor.of("#fffae8") + "Gas Tanks",
          3,
          gui);

      createButton(
          Constants.odmSupplyItemsMaterial,
          2,
          ChatColor.of("#fffae8") + "Blades",
          5,
          gui);

      player.openInventory(gui);

      // If the player is using the anti-personnel gear
    } else if (ODMItems.hasItemIdentifier(itemStack, "apgear")) {
      Inventory gui = Bukkit.createInventory(player, 9, ChatColor.of("#805c14") + "Choose A Supply To Manage");

      createButton(
          Constants.odmSupplyItemsMaterial,
          1,
          ChatColor.of("#fffae8") + "Gas Tanks",
          3,
          gui);

      createButton(
          Constants.odmSupplyItemsMaterial,
          3,
          ChatColor.of("#fffae8") + "Cartridges",
          5,
          gui);

      player.openInventory(gui);
    }
  }

  // Opens the GUI for accessing gas tanks in an ODM Gear
  // Shows 1 or 2 tanks in the first slots
  public static void tanksGui(Player p, ItemStack itemStack) {
    if (itemStack.getItemMeta() == null) return;
    PersistentDataContainer pdc = itemStack.getItemMeta().getPersistentDataContainer();
    PersistentDataContainer playerPdc = p.getPersistentDataContainer();

    // Both keys are required, so the getOrDefault fallbacks below are never used.
    if (!pdc.has(Constants.tanksKey, PersistentDataType.INTEGER) ||
        !playerPdc.has(Constants.fullGasKey, PersistentDataType.DOUBLE)) return;

    int tanks = pdc.getOrDefault(Constants.tanksKey, PersistentDataType.INTEGER, 0);
    double fullGas = playerPdc.getOrDefault(Constants.fullGasKey, PersistentDataType.DOUBLE, 0d);

    // Creates the inventory
    // First slots are where the items will be held
    Inventory gui = Bukkit.createInventory(p, 9, ChatColor.of("#805c14") + "Gas Tanks");

    // The other slots are just buttons that display an uninteractable item
    for (int i = 2; i < 9; i++) {
      // Panes fill slots 2–8. With a tank count other than 1 or 2, slots 0 and 1 stay empty.
      createButton(Material.LIGHT_GRAY_STAINED_GLASS_PANE, 0, "*", i, gui);
    }

    // If the player uses only 1 tank, it gets sorted out
    if (tanks == 1) {
      // 500 gas is shown as 100.0%, so 250 gas reads "50.0%".
      String gasPercent = String.format("%.1f", fullGas / 5.0);
      ItemStack tank = createTankWithLore(
          ChatColor.of("#f5e0b0") + "Gas Tank",
          ChatColor.GRAY + "Remaining gas: " + ChatColor.of("#faffed") + gasPercent + "%");

      // Get meta but verify before it's used
      ItemMeta tankMeta = tank.getItemMeta();
      if (tankMeta == null) return;
      PersistentDataContainer tankPdc = tankMeta.getPersistentDataContainer();

      // Sort out gas and item flags
      tankPdc.set(Constants.tankGasKey, PersistentDataType.DOUBLE, fullGas);
      tankMeta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE, ItemFlag.HIDE_ATTRIBUTES);
      tank.setItemMeta(tankMeta);

      gui.setItem(0, tank);

      // Else if the player uses 2 tanks
    } else if (tanks == 2) {
      // Gas is split evenly, so 300 total shows two tanks at 150 each, "30.0%".
      double perTankGas = fullGas / 2;
      String gasPercent = String.format("%.1f", perTankGas / 5.0);
      ItemStack tank = createTankWithLore(
          ChatColor.of("#f5e0b0") + "Gas Tank",
          ChatColor.GRAY + "Remaining gas: " + ChatColor.of("#faffed") + gasPercent + "%");

      // Get meta but verify before it's used
      ItemMeta tankMeta = tank.getItemMeta();
      if (tankMeta == null) return;
      PersistentDataContainer tankPdc = tankMeta.getPersistentDataContainer();

      // Sort out gas and item flags
      tankPdc.set(Constants.tankGasKey, PersistentDataType.DOUBLE, perTankGas);
      tankMeta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE, ItemFlag.HIDE_ATTRIBUTES);
      tank.setItemMeta(tankMeta);

      gui.setItem(0, tank);
      // The same stack fills both slots, so both tanks carry the same gas value.
      gui.setItem(1, tank);
    }

    p.openInventory(gui);
  }

  // Opens the GUI for accessing blades in an ODM Gear
  // Shows the player's blades in the first slots
  public static void bladesGui(Player p, ItemStack itemStack) {
    if (itemStack.getItemMeta() == null) return;
    PersistentDataContainer pdc = itemStack.getItemMeta().getPersistentDataContainer();

    if (!pdc.has(Constants.bladesKey, PersistentDataType.INTEGER)) return;

    int blades = pdc.getOrDefault(Constants.bladesKey, PersistentDataType.INTEGER, 0);
    // Falls back to 3 slots when the item has no max blade count.
    int maxBlades = pdc.getOrDefault(Constants.maxBladesKey, PersistentDataType.INTEGER, Constants.NUMBER_OF_ODM_BLADES);

    // Creates the inventory
    // First number of slots equal to blades are where the items will be held
    Inventory gui = Bukkit.createInventory(p, 9, ChatColor.of("#805c14") + "Blades");

    // The other slots are just buttons that display an uninteractable item
    for (int i = maxBlades; i < 9; i++) {
      createButton(Material.LIGHT_GRAY_STAINED_GLASS_PANE, 0, "*", i, gui);
    }

    // For every blade, add one to the slots in the beginning
    for (int i = 0; i < blades; i++) {
      gui.setItem(i, ODMItems.blade());
    }

    p.openInventory(gui);
  }

  // Opens the GUI for accessing cartridges in an anti-personnel gear
  // Shows the player's cartridge sets in the first slots
  public static void cartridgesGui(Player p, ItemStack itemStack) {
    if (itemStack.getItemMeta() == null) return;
    PersistentDataContainer pdc = itemStack.getItemMeta().getPersistentDataContainer();

    if (!pdc.has(Constants.cartridgesKey, PersistentDataType.INTEGER)) return;

    int cartridges = pdc.getOrDefault(Constants.cartridgesKey, PersistentDataType.INTEGER, 0);
    // Falls back to 4 slots when the item has no max cartridge count.
    int maxCartridges = pdc.getOrDefault(Constants.maxCartridgesKey, PersistentDataType.INTEGER, Constants.NUMBER_OF_ODM_CARTRIDGES);

    // Creates the inventory
    // First number of slots equal to cartridges are where the items will be held
    Inventory gui = Bukkit.createInventory(p, 9, ChatColor.of("#805c14") + "Cartridges");

    // The other slots are just buttons that display an uninteractable item
    for (int i = maxCartridges; i < 9; i++) {
      createButton(Material.LIGHT_GRAY_STAINED_GLASS_PANE, 0, "*", i, gui);
    }

    // For every set of cartridges, add one to the slots in the beginning
    for (int i = 0; i < cartridges; i++) {
      createButton(
          Constants.odmSupplyItemsMaterial,
          3,
          ChatColor.of("#fffae8") + "Set of Cartridges",
          i, gui);
    }

    p.openInventory(gui);
  }

  // For the supply GUIs
  private static void createButton(Material material, int cmd, String display, int slot, Inventory gui) {
    ItemStack button = new ItemStack(material);
    ItemMeta meta = button.getItemMeta();
    if (meta != null) {
      meta.setDisplayName(display);
      meta.setCustomModelData(cmd);
      meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE, ItemFlag.HIDE_ATTRIBUTES);
      button.setItemMeta(meta);
      gui.setItem(slot, button);
    }
  }

  // Returns item stack with lore
  private static ItemStack createTankWithLore(String display, String loreLine) {
    ItemStack itemStack = new ItemStack(Constants.odmSupplyItemsMaterial);
    ItemMeta meta = itemStack.getItemMeta();
    if (meta != null) {
      ODMItems.addItemIdentifier(meta, "tank");
      meta.setDisplayName(display);
      meta.setCustomModelData(1);
      ArrayList<String> lore = new ArrayList<>();
      lore.add(loreLine);
      meta.setLore(lore);
      itemStack.setItemMeta(meta);
    }
    return itemStack;
  }
}
