/*
 * Drives the Configuration inventory: clicking an item edits the value held in its first lore
 * entry, and closing the inventory writes every item's value into the plugin config, saves it and
 * reloads ConfigManager. Each item's display name carries both the config path (the text before
 * the first space) and a type marker that picks boolean toggling, integer stepping or decimal
 * stepping. Between clicks the only state is the inventory items themselves; nothing is saved
 * until close.
 */
package me.hope.odmgear.listeners;

import java.util.List;

import me.hope.odmgear.ConfigManager;
import me.hope.odmgear.ODMGear;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ConfigClickListener implements Listener {

    @EventHandler
    public void onConfigClick(InventoryClickEvent e) {
        Player player = (Player) e.getWhoClicked();
        // Titles are compared with colour codes stripped and case ignored, and the close handler
        // uses the same test, so both recognise the menu the same way.
        String title = ChatColor.stripColor(e.getView().getTitle());
        if (title.equalsIgnoreCase("Configuration")) {
            // Cancelling every click in the menu keeps items from being moved or taken out; edits
            // happen only through the lore rewrite in the edit methods.
            e.setCancelled(true);
            ClickType clickType = e.getClick();
            ItemStack itemStack = e.getCurrentItem();
            if (itemStack == null) {
                return;
            }

            String type = getTypeOfConfigButton(itemStack);
            if (type == null) {
                return;
            }

            if (type.equalsIgnoreCase("boolean")) {
                editBoolean(itemStack, player);
            }

            if (type.equalsIgnoreCase("integer")) {
                // Integers step between 0 and 50 inclusive, and decimals share the same bounds.
                editInteger(itemStack, player, clickType, 50, 0);
            }

            if (type.equalsIgnoreCase("decimal")) {
                editDecimal(itemStack, player, clickType, 50, 0);
            }
        }
    }

    /**
     * Maps a display name to a type by substring, checking true/false, then integer, then decimal;
     * the first match wins, and null means the item isn't an editable button.
     */
    private String getTypeOfConfigButton(ItemStack itemStack) {
        if (itemStack == null) {
            return null;
        }

        ItemMeta itemMeta = itemStack.getItemMeta();
        if (itemMeta == null) {
            return null;
        }

        String name = itemMeta.getDisplayName();

        if (name.contains("true/false")) {
            return "boolean";
        }

        if (name.contains("integer")) {
            return "integer";
        }

        if (name.contains("decimal")) {
            return "decimal";
        }

        return null;
    }

    private void editBoolean(ItemStack itemStack, Player player) {
        if (itemStack == null) {
            return;
        }

        ItemMeta itemMeta = itemStack.getItemMeta();
        if (itemMeta == null) {
            return;
        }

        List<String> lore = itemMeta.getLore();
        if (lore == null) {
            return;
        }

        boolean settingBoolean = booleanFromLore(lore);

        // The first lore entry is the value slot; it is rewritten in yellow, and the parse helpers
        // strip the colour again when reading it back.
        lore.set(0, "" + ChatColor.YELLOW + !settingBoolean);

        //apply changes
        itemMeta.setLore(lore);
        itemStack.setItemMeta(itemMeta);
        player.playSound(player.getLocation(), "ui.button.click", 1, 1);
    }

    private void editInteger(ItemStack itemStack, Player player, ClickType clickType, int max, int min) {
        if (itemStack == null) {
            return;
        }

        ItemMeta itemMeta = itemStack.getItemMeta();
        if (itemMeta == null) {
            return;
        }

        List<String> lore = itemMeta.getLore();
        if (lore == null) {
            return;
        }

        int settingInteger = integerFromLore(lore);

        //increment/decrement the value
        if (clickType == ClickType.LEFT && settingInteger < max) {
            settingInteger++;
        } else if (clickType == ClickType.RIGHT && settingInteger > min) {
            settingInteger--;
        }

        //write the new value into the lore
        lore.set(0, "" + ChatColor.YELLOW + settingInteger);

        //apply changes
        itemMeta.setLore(lore);
        itemStack.setItemMeta(itemMeta);
        player.playSound(player.getLocation(), "ui.button.click", 1, 1);
    }

    private void editDecimal(ItemStack itemStack, Player player, ClickType clickType, int max, int min) {
        if (itemStack == null) {
            return;
        }

        ItemMeta itemMeta = itemStack.getItemMeta();
        if (itemMeta == null) {
            return;
        }

        List<String> lore = itemMeta.getLore();
        if (lore == null) {
            return;
        }

        double settingDouble = doubleFromLore(lore);

        //increment/decrement the value
        if (clickType == ClickType.LEFT && settingDouble < max) {
            settingDouble += .1;
        } else if (clickType == ClickType.RIGHT && settingDouble > min) {
            settingDouble -= .1;
        } else if (clickType == ClickType.SHIFT_LEFT && settingDouble < max) {
            settingDouble += .01;

        } else if (clickType == ClickType.SHIFT_RIGHT && settingDouble > min) {
            settingDouble -= .01;
        }

        // Rounds to two decimals, e.g. 0.1 + 0.2 = 0.30000000000000004 becomes 0.3 and 0.59 - 0.01 = 0.5799999999999998 becomes 0.58.
        settingDouble = Math.round(settingDouble * 100) / 100.0;

        //write the new value into the lore
        lore.set(0, "" + ChatColor.YELLOW + settingDouble);

        //apply changes
        itemMeta.setLore(lore);
        itemStack.setItemMeta(itemMeta);
        player.playSound(player.getLocation(), "ui.button.click", 1, 1);
    }


    @EventHandler
    public void onConfigClose(InventoryCloseEvent e) {
        Player player = (Player) e.getPlayer();
        String title = ChatColor.stripColor(e.getView().getTitle());
        if (title.equalsIgnoreCase("Configuration")) {
            ItemStack[] itemStacks = e.getInventory().getContents();
            for (ItemStack itemStack : itemStacks) {
                if (itemStack == null) {
                    continue;
                }

                ItemMeta itemMeta = itemStack.getItemMeta();
                if (itemMeta == null) {
                    return;
                }

                String name = ChatColor.stripColor(itemMeta.getDisplayName());
                // The config path is the stripped display name up to its first space; e.g. a name
                // of "a.b integer" yields "a.b".
                String path = name.substring(0, name.indexOf(' '));

                List<String> lore = itemMeta.getLore();
                if (lore == null) {
                    return;
                }

                // Each value is set under its path in memory only; saveConfig and loadConfig run
                // once after the loop, so the file and ConfigManager see all the changes together.
                Object setting = parseValueFromLore(lore);

                ODMGear.getPlugin().getConfig().set(path, setting);
            }
            ODMGear.getPlugin().saveConfig();
            ConfigManager.loadConfig();
            player.sendMessage(ChatColor.GOLD + "The ODM config has been reloaded.");
        }
    }

    /**
     * Infers the type from the text: integer first, then double, then boolean. E.g. "5" becomes
     * Integer 5, "0.5" becomes Double 0.5, and anything else goes through Boolean.parseBoolean,
     * which gives true only for "true" ignoring case. Trying integer first keeps whole-number
     * settings stored as integers.
     */
    private Object parseValueFromLore(List<String> lore) {
        String setting = ChatColor.stripColor(lore.get(0));
        Object object;
        try {
            object  = Integer.parseInt(setting);
        } catch (NumberFormatException ex1) {
            try {
                object = Double.parseDouble(setting);
            } catch (NumberFormatException ex2) {
                object = Boolean.parseBoolean(setting);
            }
        }

        return object;
    }

    private boolean booleanFromLore(List<String> lore) {
        String setting = ChatColor.stripColor(lore.get(0));
        return Boolean.parseBoolean(setting);
    }

    private int integerFromLore(List<String> lore) {
        String setting = ChatColor.stripColor(lore.get(0));
        return Integer.parseInt(setting);
    }

    private double doubleFromLore(List<String> lore) {
        String setting = ChatColor.stripColor(lore.get(0));
        return Double.parseDouble(setting);
    }
}
