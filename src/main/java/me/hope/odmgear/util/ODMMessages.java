/*
 * Builds the status text players see while using ODM gear. It sends a boss bar line with gas,
 * blades or cartridges and the loaded count, read from the item in each hand and from the player's
 * own data container. It also draws a fixed HUD glyph on the action bar and shows short event
 * alerts. odmDisplays is the combined entry point: it draws the HUD before the stats, then stamps
 * the time under informationKey. Each alert method passes a full sentence and a symbol form to
 * odmMessage, which picks between them from the odmMessages setting.
 */
package me.hope.odmgear.util;

import me.hope.odmgear.ConfigManager;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

import static me.hope.odmgear.Constants.*;

public class ODMMessages {
    //ODM Information
    public static void odmInformation(Player player) {
        // The offhand holds the gas tank, blade and cartridge counts and the main hand holds hits
        // or loaded cartridges, while the gas amount itself lives on the player.
        ItemStack offhandItemStack = player.getInventory().getItemInOffHand();
        ItemStack mainhandItemStack = player.getInventory().getItemInMainHand();
        ItemMeta offhandMeta = offhandItemStack.getItemMeta();
        ItemMeta mainhandMeta = mainhandItemStack.getItemMeta();
        // An empty hand has no item meta, so nothing is shown until both hands hold real items.
        if (offhandMeta == null || mainhandMeta == null){return;}

        String gasTankString = ChatColor.of("#d8d8d8") + "Gas:" + ChatColor.RESET;
        String bladesString = ChatColor.of("#d8d8d8") + "Blades:" + ChatColor.RESET;
        String hitsString = ChatColor.of("#d8d8d8") + "Hits:" + ChatColor.RESET;
        String cartridgesString = ChatColor.of("#d8d8d8") + "Cartridges:" + ChatColor.RESET;
        String loadedString = ChatColor.of("#d8d8d8") + "Loaded:" + ChatColor.RESET;
        String spearsString = ChatColor.of("#d8d8d8") + "Thunder Spears:" + ChatColor.RESET;
        // With icons enabled, each coloured label is replaced whole by a single private-use glyph
        // character, and its colour codes are dropped.
        if (ConfigManager.odmIcons) {
            gasTankString = "\uE8B1";
            bladesString = "\uE8B2";
            hitsString = "\uE8B3";
            cartridgesString = "\uE8B4";
            loadedString = "\uE8B5";
            spearsString = "\uE8B6";
        }

        PersistentDataContainer offhandPdc = offhandMeta.getPersistentDataContainer();
        PersistentDataContainer pdc = player.getPersistentDataContainer();
        PersistentDataContainer mainhandPdc = mainhandMeta.getPersistentDataContainer();

        // Blade setups are checked first, so gear carrying both blade and cartridge keys shows as
        // blades; if neither key set is complete, no boss bar is sent.
        if (offhandPdc.has(bladesKey, PersistentDataType.INTEGER) && pdc.has(fullGasKey, PersistentDataType.DOUBLE) && offhandPdc.has(tanksKey, PersistentDataType.INTEGER) && mainhandPdc.has(durabilityKey, PersistentDataType.INTEGER)) {
            int blades = offhandPdc.get(bladesKey, PersistentDataType.INTEGER);
            int tanks = offhandPdc.get(tanksKey, PersistentDataType.INTEGER);
            int durability = mainhandPdc.get(durabilityKey, PersistentDataType.INTEGER);
            int spears = ThunderSpears.getTotalSpears(player);
            double fullGas = pdc.get(fullGasKey, PersistentDataType.DOUBLE);
            // Dividing by 5 per tank gives a percentage: with 2 tanks and 750 gas, 750 / 10 = 75,
            // printed as "75" with no decimals.
            String gasPercent = String.format("%.0f", fullGas/(5*tanks)); //Turn gas into a percentage
            // The spears field is added only when the player carries at least one spear.
            if (spears > 0) {
                Bossbars.sendBossBarMessage(player, gasTankString +" " + gasPercent + "%, " + bladesString +" " + blades + ", " + hitsString +" " + durability + ", " + spearsString + " " + spears, 2);
            } else {
                Bossbars.sendBossBarMessage(player, gasTankString +" " + gasPercent + "%, " + bladesString +" " + blades + ", " + hitsString +" " + durability, 2);
            }
        } else if (offhandPdc.has(cartridgesKey, PersistentDataType.INTEGER) && pdc.has(fullGasKey, PersistentDataType.DOUBLE) && offhandPdc.has(tanksKey, PersistentDataType.INTEGER) && mainhandPdc.has(loadedCartridgesKey, PersistentDataType.INTEGER)) {
            // The stored cartridge count is doubled for display, so a stored 3 shows as 6.
            int cartridges = (offhandPdc.get(cartridgesKey, PersistentDataType.INTEGER)*2);
            int tanks = offhandPdc.get(tanksKey, PersistentDataType.INTEGER);
            int loadedCartridges = mainhandPdc.get(loadedCartridgesKey, PersistentDataType.INTEGER);
            double fullGas = pdc.get(fullGasKey, PersistentDataType.DOUBLE);
            String gasPercent = String.format("%.0f", fullGas/(5*tanks)); //Turn gas into a percentage
            Bossbars.sendBossBarMessage(player, gasTankString +" " + gasPercent + "%, " + cartridgesString +" " + cartridges + ", " + loadedString +" " + loadedCartridges, 2);
        }
    }

    public static void odmHud(Player player) {
        // Draws the ODM HUD glyph on the action bar
        ActionBarUtils.displayColoredActionBar(player, "\uDAFF\uDFB0\uE8B0", "#ffffff");
    }

    public static void odmDisplays(Player player) {
        odmHud(player);
        odmInformation(player);
        PersistentDataContainer playerPdc = player.getPersistentDataContainer();
        // The timestamp is written even when odmInformation returned early without sending
        // anything.
        playerPdc.set(informationKey, PersistentDataType.LONG, System.currentTimeMillis());
    }

    // ODM messages
    public static void odmMessage(Player player, String text, String symbols) {
        // An unset option behaves like the default sentence mode. The match is case-sensitive:
        // "symbols" shows the symbol form, "none" shows nothing, and any other value shows the
        // sentence.
        if (ConfigManager.odmMessages == null) {
            ActionBarUtils.displayColoredActionBar(player, text, "#ffdd99");
        } else {
            switch (ConfigManager.odmMessages) {
                case "symbols":
                    ActionBarUtils.displayColoredActionBar(player, symbols, "#ffdd99");
                    break;
                case "none":
                    break;
                default:
                    ActionBarUtils.displayColoredActionBar(player, text, "#ffdd99");
                    break;
            }
        }
    }

    public static void failedToLatch(Player player) {
        odmMessage(player,"Anchor failed to latch!", "→ ⛌ ┃");
    }

    public static void noHooks(Player player) {
        odmMessage(player, "No anchors!", "✕   ✕");
    }

    public static void tooFar(Player player) {
        odmMessage(player, "Nothing in sight!", "→ 〰 ⋅⋅⋅");
    }

    public static void quicklyRetracted(Player player) {
        odmMessage(player,"Quick retract!", "(↓)");
    }

    public static void overheating(Player player) {
        odmMessage(player, "Overheating!", "⚠");
    }

    public static void outOfGas(Player player) {
        odmMessage(player, "Out of Gas!", "⚠ 0.0%");
    }
}
