/*
 * Builds the plugin's player-facing chat output and in-world objects: a chest-style configuration
 * menu whose buttons show current config values, the help and item-name listings, the
 * no-permission message, and restock stations made of an item display paired with an interaction
 * entity. All methods are static and keep no state of their own. Config values are read from the
 * plugin's configuration at the moment the menu is opened, and the two entities of a station are
 * linked only by a shared scoreboard tag.
 */
package me.hope.odmgear.commands;

import java.util.ArrayList;
import java.util.List;

import me.hope.odmgear.Constants;
import me.hope.odmgear.ODMGear;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Interaction;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.util.Transformation;

public class ODMCommandUtils {
    public static void openConfigMenu(Player p) {
        // 27 * 2 gives a 54-slot, six-row inventory; the highest slot used below is 41, so every
        // button fits. The holder is null, so the inventory is not tied to any block or entity.
        Inventory configInventory = Bukkit.createInventory(null, 27 * 2, ChatColor.of("#805c14") + "Configuration");

        // Each description is wrapped in a new ArrayList because createConfigButton inserts two
        // lines at its front; passing the List.of result directly would throw
        // UnsupportedOperationException. Slots 0 to 14 fill the first row and part of the second
        // with on/off switches.
        createConfigButton("spawn-titans", "(true/false)", new ArrayList<>(List.of(ChatColor.GRAY + "Should built-in Titans be able to spawn?", ChatColor.GRAY + "Set to false if using Shingeki no Craft")), configInventory, 0);
        createConfigButton("spawn-titans-only-for-adventure-players", "(true/false)", new ArrayList<>(List.of(ChatColor.GRAY + "If true, Titans will spawn only around Adventure Mode players", ChatColor.GRAY + "spawn-titans has to be set to true for this to take effect")), configInventory, 1);
        createConfigButton("pvp", "(true/false)", new ArrayList<>(List.of(ChatColor.GRAY + "Should players be able to damage each other?")), configInventory, 2);
        createConfigButton("crafting-recipes", "(true/false)", new ArrayList<>(List.of(ChatColor.GRAY + "Should ODM items be craftable?")), configInventory, 3);
        createConfigButton("weaken-gas-if-not-hooked", "(true/false)", new ArrayList<>(List.of(ChatColor.GRAY + "If true, upwards gas will be weaker without hooks")), configInventory, 4);
        createConfigButton("regenerate-gas", "(true/false)", new ArrayList<>(List.of(ChatColor.GRAY + "If true, gas will replenish automatically")), configInventory, 5);
        createConfigButton("give-saturation", "(true/false)", new ArrayList<>(List.of(ChatColor.GRAY + "If true, saturation will be given to players when reeling")), configInventory, 6);
        createConfigButton("damage-blades", "(true/false)", new ArrayList<>(List.of(ChatColor.GRAY + "Should blades get damaged?")), configInventory, 7);
        createConfigButton("sideways-gas-only-in-air", "(true/false)", new ArrayList<>(List.of(ChatColor.GRAY + "If false, sideways gas will work on the ground")), configInventory, 8);
        createConfigButton("simpler-restocking", "(true/false)", new ArrayList<>(List.of(ChatColor.GRAY + "Resources will be restocked just by clicking on Restock Stations")), configInventory, 9);
        createConfigButton("pulling", "(true/false)", new ArrayList<>(List.of(ChatColor.GRAY + "Players can pull entities using ODM hooks")), configInventory, 10);
        createConfigButton("thrown-swords-kill-titans", "(true/false)", new ArrayList<>(List.of(ChatColor.GRAY + "Players can kill Titans with thrown blades")), configInventory, 11);
        createConfigButton("announce-help-command", "(true/false)", new ArrayList<>(List.of(ChatColor.GRAY + "Should the help command be announced to joining players?")), configInventory, 12);
        createConfigButton("odm-icons", "(true/false)", new ArrayList<>(List.of(ChatColor.GRAY + "Should gas and blade icons be displayed instead of text?")), configInventory, 13);
        createConfigButton("retract-animation", "(true/false)", new ArrayList<>(List.of(ChatColor.GRAY + "Should a retract animation be displayed on the head slot?")), configInventory, 14);
        // Slots 15 to 17 are skipped so that training settings start the third row at slot 18;
        // numeric settings start the fourth row at 27 and Thunder Spear settings the fifth at 36.
        createConfigButton("training", "(true/false)", new ArrayList<>(List.of(ChatColor.GRAY + "Should training be available?")), configInventory, 18);
        createConfigButton("force-training", "(true/false)", new ArrayList<>(List.of(ChatColor.GRAY + "Should training be available?")), configInventory, 19);
        createConfigButton("teach-commands", "(true/false)", new ArrayList<>(List.of(ChatColor.GRAY + "Should training be available?")), configInventory, 20);
        createConfigButton("broadcast-training-completion-to-all", "(true/false)", new ArrayList<>(List.of(ChatColor.GRAY + "Should training achievements be sent to everyone on the server?")), configInventory, 21);
        createConfigButton("broadcast-training-completion-to-ops", "(true/false)", new ArrayList<>(List.of(ChatColor.GRAY + "Should all training achievements be sent to server operators?")), configInventory, 22);
        createConfigButton("broadcast-training-completion-to-self", "(true/false)", new ArrayList<>(List.of(ChatColor.GRAY + "Should training achievements be sent to the achieving player?")), configInventory, 23);
        createConfigButton("cancel-fall-damage-if-less-than", "(integer)", new ArrayList<>(List.of(ChatColor.GRAY + "Fall damage less than this value will be cancelled with ODM")), configInventory, 27);
        createConfigButton("fall-damage-multiplier", "(decimal)", new ArrayList<>(List.of(ChatColor.GRAY + "Fall damage will be multiplied by this while using ODM")), configInventory, 28);
        createConfigButton("throw-sword-damage", "(integer)", new ArrayList<>(List.of(ChatColor.GRAY + "Damage from thrown blades")), configInventory, 29);
        createConfigButton("sweep-sword-damage", "(integer)", new ArrayList<>(List.of(ChatColor.GRAY + "Damage from sword sweep attacks")), configInventory, 30);
        createConfigButton("ap-gun-damage", "(integer)", new ArrayList<>(List.of(ChatColor.GRAY + "Damage from a single AP pellet")), configInventory, 31);
        createConfigButton("sneaking-reeling-multiplier", "(decimal)", new ArrayList<>(List.of(ChatColor.GRAY + "Reeling speed will be multiplied by this when sneaking")), configInventory, 32);
        createConfigButton("sneaking-gas-multiplier", "(decimal)", new ArrayList<>(List.of(ChatColor.GRAY + "Gas speed will be multiplied by this when sneaking")), configInventory, 33);
        createConfigButton("thunder-spear-damage", "(integer)", new ArrayList<>(List.of(ChatColor.GRAY + "Thunder Spear explosions will deal this damage in the center")), configInventory, 36);
        createConfigButton("thunder-spear-knockback", "(decimal)", new ArrayList<>(List.of(ChatColor.GRAY + "Thunder Spear Knockback")), configInventory, 37);
        createConfigButton("thunder-spear-speed", "(decimal)", new ArrayList<>(List.of(ChatColor.GRAY + "Thunder Spear Speed")), configInventory, 38);
        createConfigButton("thunder-spear-recoil", "(decimal)", new ArrayList<>(List.of(ChatColor.GRAY + "Thunder Spear Recoil")), configInventory, 39);
        createConfigButton("thunder-spear-shifter-damage-multiplier", "(decimal)", new ArrayList<>(List.of(ChatColor.GRAY + "Damage applied to SnC Shifters will be multiplied by this")), configInventory, 40);
        createConfigButton("thunder-spear-griefing", "(true/false)", new ArrayList<>(List.of(ChatColor.GRAY + "Should Thunder Spears cause block-breaking explosions?")), configInventory, 41);

        // The menu shows values as they were when it was built, so a player sees config changes
        // only after reopening it.
        p.openInventory(configInventory);
    }

    /**
     * Builds one menu button for a config path and puts it at the given slot, overwriting whatever
     * was there. The type string both labels the button and chooses which typed getter reads the
     * value.
     */
    private static void createConfigButton(String path, String type, List<String> description, Inventory inv, int position) {
        ItemStack button = new ItemStack(Material.FLOW_BANNER_PATTERN);
        ItemMeta buttonMeta = button.getItemMeta();
        // Without item meta the button cannot carry a name or lore, so the slot stays empty.
        if (buttonMeta == null ) return;
        // For example, path pvp and type (true/false) give a gold "pvp" followed by a gray "
        // (true/false)".
        buttonMeta.setDisplayName(ChatColor.GOLD + path + ChatColor.GRAY + " " + type);
        buttonMeta.addItemFlags(ItemFlag.HIDE_ADDITIONAL_TOOLTIP);
        // Stays null if type matches none of the three strings below, in which case the lore shows
        // a yellow "null".
        Object value = null;
        // The three checks are independent ifs, but the type strings all differ, so at most one of
        // them assigns.
        if (type.equalsIgnoreCase("(true/false)")) {
            value = ODMGear.getPlugin().getConfig().getBoolean(path);
        }
        if (type.equalsIgnoreCase("(integer)")) {
            value = ODMGear.getPlugin().getConfig().getInt(path);
        }
        if (type.equalsIgnoreCase("(decimal)")) {
            value = ODMGear.getPlugin().getConfig().getDouble(path);
        }
        // Inserted at the front so the current value is the first lore line and the edit hint the
        // second, pushing the caller's description below; for pvp set to true the lore reads
        // yellow "true", the white edit hint, then the gray question. This changes the caller's
        // list in place.
        description.add(0, "" + ChatColor.YELLOW + value);
        description.add(1, ChatColor.WHITE + "Edit with Left/Right Click (Hold Shift for Decimals for finer precision)");
        buttonMeta.setLore(description);
        button.setItemMeta(buttonMeta);
        inv.setItem(position, button);
    }

    public static void printHelp(Player player) {
        // Sends each line as its own message; the lines holding only a newline act as blank
        // separators between groups. No permission is checked here; onCommand checks odm.help
        // before calling it.
        player.sendMessage(ChatColor.of("#f5a00f") + "<< 3D Maneuver Gear Help Page >>");
        player.sendMessage(ChatColor.of("#b0c71c") + "/odm reload" + ChatColor.of("#f5a00f") + " - reloads the configuration. Note that some changes may require a server restart!");
        player.sendMessage("\n");
        player.sendMessage(ChatColor.of("#b0c71c") + "/odm items" + ChatColor.of("#f5a00f") + " - displays items to use in commands");
        player.sendMessage(ChatColor.of("#b0c71c") + "/odm get" + ChatColor.of("#f5a00f") + " - gets the ODM Gear");
        player.sendMessage(ChatColor.of("#b0c71c") + "/odm get manual" + ChatColor.of("#f5a00f") + " - gets an ODM Gear textbook");
        player.sendMessage(ChatColor.of("#b0c71c") + "/odm get <item> <quantity>" + ChatColor.of("#f5a00f") + " - gets an item");
        player.sendMessage(ChatColor.of("#b0c71c") + "/odm give <player> <item> <quantity>" + ChatColor.of("#f5a00f") + " - gives an item to a player");
        player.sendMessage("\n");
        player.sendMessage(ChatColor.of("#b0c71c") + "/odm spawn refuel" + ChatColor.of("#f5a00f") + " - spawns a refuel station");
        player.sendMessage(ChatColor.of("#b0c71c") + "/odm spawn blades" + ChatColor.of("#f5a00f") + " - spawns a blade station");
        player.sendMessage(ChatColor.of("#b0c71c") + "/odm spawn cartridges" + ChatColor.of("#f5a00f") + " - spawns a cartridge station");
        player.sendMessage(ChatColor.of("#b0c71c") + "/odm spawn spears" + ChatColor.of("#f5a00f") + " - spawns a Thunder Spear station");
        player.sendMessage("\n");
        player.sendMessage(ChatColor.of("#b0c71c") + "/odm removestations <radius>" + ChatColor.of("#f5a00f") + " - removes Restock Stations in a radius");
    }

    /**
     * Lists the key sets of the four Constants maps; each set is turned into text by its toString,
     * so a player sees the keys in bracketed, comma-separated form, in the order each map's key
     * set gives.
     */
    public static void printItems(Player player) {
        player.sendMessage(ChatColor.of("#f5a00f") + "<< List of item names to use in commands >>");
        player.sendMessage(ChatColor.of("#b0c71c") + "ODM Gears: " + ChatColor.of("#f5a00f") + Constants.GEARS_IDS_NAMES_MAP.keySet());
        player.sendMessage(ChatColor.of("#b0c71c") + "Supplies: " + ChatColor.of("#f5a00f") + Constants.SUPPLIES_IDS_NAMES_MAP.keySet());
        player.sendMessage(ChatColor.of("#b0c71c") + "Crafting ingredients: " + ChatColor.of("#f5a00f") + Constants.INGREDIENTS_IDS_NAMES_MAP.keySet());
        player.sendMessage(ChatColor.of("#b0c71c") + "Other: " + ChatColor.of("#f5a00f") + Constants.OTHER_IDS_NAMES_MAP.keySet());
    }

    /**
     * Spawns a restock station: a visible item display raised by offsetY above the player's
     * position and a clickable interaction box at the player's feet. Both entities get text as a
     * scoreboard tag, which is the only link between them, so anything that later finds or removes
     * a station has to look for that tag.
     */
    public static void spawnItemDisplayStation(Player player, String text, int cmd, float scale, float interactionHeight, float interactionWidth, float offsetY) {
        Location location = player.getLocation();
        World world = player.getWorld();
        // The location is cloned before adding offsetY so the unshifted location can still be used
        // for the interaction below.
        ItemDisplay itemDisplay = world.spawn(location.clone().add(0, offsetY, 0),ItemDisplay.class);
        ItemStack itemStack = new ItemStack(Constants.odmSupplyItemsMaterial);
        ItemMeta itemMeta = itemStack.getItemMeta();
        if (itemMeta == null) return;
        // cmd is stored as the item's custom model data; all stations share
        // Constants.odmSupplyItemsMaterial, so this number is what tells their items apart.
        itemMeta.setCustomModelData(cmd);
        itemStack.setItemMeta(itemMeta);
        itemDisplay.setItemStack(itemStack);
        itemDisplay.addScoreboardTag(text);
        // The HEAD transform renders the item as it would appear worn on a head.
        itemDisplay.setItemDisplayTransform(ItemDisplay.ItemDisplayTransform.HEAD);
        Transformation transformation = itemDisplay.getTransformation();
        // Calling set with one value makes the scale uniform on all three axes, so 2.0 doubles the
        // item in every direction; the edited transformation takes effect only once passed back
        // through setTransformation.
        transformation.getScale().set(scale);
        itemDisplay.setTransformation(transformation);
        // The interaction's height and width are set in blocks, with its base at the player's
        // position, independent of the display's scale and offset.
        Interaction interaction = world.spawn(location,Interaction.class);
        interaction.setInteractionHeight(interactionHeight);
        interaction.setInteractionWidth(interactionWidth);
        interaction.addScoreboardTag(text);
    }
    /**
     * Shared refusal message sent when a player lacks a required permission.
     */
    public static void noPermission(Player player) {
        player.sendMessage(ChatColor.DARK_RED + "You don't have permission to use this command.");
    }
}
