package me.hope.odmgear.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import me.hope.odmgear.ConfigManager;
import me.hope.odmgear.Constants;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

// Contains ItemStack definitions for various Odm items.
public class ODMItems
{
    // ============================================================= //
    // ItemMeta editing methods

    // Saves the int value to the specified key in the provided ItemMeta. The ItemMeta can later be applied to the ItemStack on which we wish to save this information.
    private static void addIntKey(ItemMeta itemMeta, NamespacedKey namespacedKey, int value)
    {
        // Get ItemMeta's PersistentDataContainer
        PersistentDataContainer pdc = itemMeta.getPersistentDataContainer();

        // Store the int value under the given key
        pdc.set(namespacedKey, PersistentDataType.INTEGER, value);
    }

    // Adds a custom "property" to the itemMeta. We use booleans, but could be anything. Here we mean by "property" any tag that isn't a counter.
    private static void addProperty(ItemMeta itemMeta, NamespacedKey namespacedKey)
    {
        // Get ItemMeta's PersistentDataContainer
        PersistentDataContainer pdc = itemMeta.getPersistentDataContainer();
        // Set the property under the given key to true
        pdc.set(namespacedKey, PersistentDataType.BOOLEAN, true);
    }

    // Checks whether the specified ItemMeta has a property with the given NamespacedKey set to true.
    public static boolean hasProperty(ItemMeta itemMeta, NamespacedKey namespacedKey)
    {
        // Get ItemMeta's PersistentDataContainer
        PersistentDataContainer pdc = itemMeta.getPersistentDataContainer();

        // Return whether the PersistentDataContainer has the property we're looking for.
        return pdc.getOrDefault(namespacedKey, PersistentDataType.BOOLEAN, false);
    }

    // Adds an identifier for the item
    public static void addItemIdentifier(ItemMeta itemMeta, String identifier)
    {
        // Get the PersistentDataContainer for future modification
        PersistentDataContainer pdc = itemMeta.getPersistentDataContainer();

        // Add a tag to identify which type of item we're looking at
        pdc.set(Constants.itemNamespacedKey, PersistentDataType.STRING, identifier);
    }

    // Checks whether the provided ItemStack has a specified identifier
    public static boolean hasItemIdentifier(ItemStack itemStack, String identifier)
    {
        // Safety check
        if (itemStack == null)
            return false;

        // getItemMeta can return null, for example for AIR, and such an item cannot carry an
        // identifier.
        ItemMeta itemMeta = itemStack.getItemMeta();
        if (itemMeta == null)
            return false;

        // Container we'll check for our tag
        PersistentDataContainer pdc = itemMeta.getPersistentDataContainer();
        // An item without our key is not one of ours. This exits before reading the value as a
        // STRING.
        if (!pdc.has(Constants.itemNamespacedKey))
            return false;

        // Fetch the identifier
        String checkIdentifier = pdc.get(Constants.itemNamespacedKey, PersistentDataType.STRING);
        // get returns null when the stored value can't be read as a STRING, so this returns false
        // instead of throwing.
        if (checkIdentifier == null)
            return false;

        // Return whether it's the identifier we're looking for
        return checkIdentifier.equalsIgnoreCase(identifier);
    }

    // Edits up the name, lore and other properties for ODMGear grips
    private static void editGripMeta(ItemMeta itemMeta, String color, String name, List<String> lore, int cmd)
    {
        // color goes to ChatColor.of, so it must be a form that call accepts, such as the
        // "#b99b41" hex string every caller passes.
        itemMeta.setDisplayName(ChatColor.of(color) + name);
        itemMeta.setLore(lore);
        itemMeta.setCustomModelData(cmd);
        itemMeta.setUnbreakable(true);
        // Unbreakable hides durability loss. These flags also hide the "Unbreakable" tag and
        // attribute lines from the tooltip.
        itemMeta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE, ItemFlag.HIDE_ATTRIBUTES);

        // Tag the Grip as our custom item using Persistent Data Container
        addProperty(itemMeta, Constants.genericGripKey);
    }

    // Builds the Gear's lore, shared between all Gear types, with optional removal of lines that don't apply.
    private static List<String> genericGearLore(String grip, String leftClickAction, boolean removeDoubleLeftClickAction, String doubleLeftClickAction, String reloadAction)
    {
        // Create a chained list here
        List<String> lore = new LinkedList<>(Arrays.asList(
                ChatColor.of("#cc985c") + "➤ Place in " + ChatColor.GOLD + "Offhand Slot " + ChatColor.of("#cc985c") + "along with " + ChatColor.GOLD + grip + " " + ChatColor.of("#cc985c") + "held in " + ChatColor.GOLD + "Hotbar Slot 1",
                ChatColor.of("#cc985c") + "➤ Taking the gear off will forcibly retrieve all hooks",
                ChatColor.of("#cc985c") + "➤ Right Click the Gear while in Offhand Slot to open the ODM Inventory",
                "",
                ChatColor.of("#cc9900") + "Right Mouse Button " + ChatColor.GRAY + "- Shoot grapple hooks",
                ChatColor.of("#cc9900") + "Drop Item (Q) " + ChatColor.GRAY + "- Reel towards the hooks",
                ChatColor.of("#cc9900") + "Sneak (Shift) " + ChatColor.GRAY + "- Detach the hooks and reel them back in",
                ChatColor.of("#cc9900") + "Swap Offhand (F) " + ChatColor.GRAY + "- Engage/disengage gas thrust",
                ChatColor.of("#cc9900") + "Sprint (Ctrl) " + ChatColor.GRAY + "- Assume a flying position while reeling",
                ChatColor.of("#cc9900") + "Left Mouse Button " + ChatColor.GRAY + "- " + leftClickAction,
                ChatColor.of("#cc9900") + "Double Left Click " + ChatColor.GRAY + "- " + doubleLeftClickAction,
                ChatColor.of("#cc9900") + "Hotbar Slot 2/3 " + ChatColor.GRAY + "- Dispense gas left/right",
                ChatColor.of("#cc9900") + "Hotbar Slot 4 " + ChatColor.GRAY + "- Reel wires out",
                ChatColor.of("#cc9900") + "Hotbar Slot 5 " + ChatColor.GRAY + "- " + reloadAction,
                "",
                "" + ChatColor.GRAY + ChatColor.ITALIC + "The ODM Gear grants the user tremendous mobility,",
                "" + ChatColor.GRAY + ChatColor.ITALIC + "although requires skills honed through constant practice."
        ));

        // Remove the double left click action from a mode where it's unavailable.
        if (removeDoubleLeftClickAction)
            lore.remove(10);

        // Remove the line about opening the ODM Inventory, since the server is using simplerRestocking mechanics. It is at index 2.
        if (ConfigManager.simplerRestocking)
            lore.remove(2);

        // The double-left-click line is removed at index 10 before the inventory line at index 2.
        // Removing index 2 first would shift every later line up by one, so index 10 would then
        // hit "Hotbar Slot 2/3" and the double-click line would stay. The list is copied into a
        // LinkedList because the fixed-size list from Arrays.asList rejects remove with an
        // UnsupportedOperationException.
        return lore;
    }

    // Creates the most basic item of the ODMGear plugin.
    private static ItemStack genericItem(Material material, String identifier, String name, int cmd)
    {
        // Create a single item of the given material
        ItemStack itemStack = new ItemStack(material, 1);

        // Get the item's meta
        ItemMeta itemMeta = itemStack.getItemMeta();
        // With no meta, the item is returned bare: no identifier, name or model data, so
        // hasItemIdentifier will report false for it.
        if (itemMeta != null)
        {
            // Add identifier
            ODMItems.addItemIdentifier(itemMeta, identifier);

            // Set the item's name
            itemMeta.setDisplayName(name);

            // Gear and its matching grip share a model number (11001, 21001, 31001) but use
            // different materials. Supply items all share one material and each uses its own value
            // (1, 2, 3, 301 to 306, 400, 1000), so a new one needs a value not yet taken.
            itemMeta.setCustomModelData(cmd);
            itemMeta.setUnbreakable(true);

            // ODMItems shouldn't show their durability
            itemMeta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE, ItemFlag.HIDE_ATTRIBUTES);

            // Save changes to the held itemstack
            itemStack.setItemMeta(itemMeta);
        }

        return itemStack;
    }

    // Creates a generic "gear" ItemStack that has properties unique to just gear i.e. tag
    private static ItemStack genericGear(String identifier, String name, int cmd)
    {
        // Create a generic Gear
        ItemStack itemStack = ODMItems.genericItem(Constants.odmItemsMaterial, identifier, name, cmd);

        // Get the item's meta
        ItemMeta itemMeta = itemStack.getItemMeta();
        // genericItem already set the identifier, name and model data. This adds only the gear tag
        // and the starting gas and tanks.
        if (itemMeta != null)
        {
            // Tag the item as a valid Gear
            ODMItems.addProperty(itemMeta, Constants.genericGearKey);

            // PersistentDataContainer of the ItemMeta
            PersistentDataContainer pdc = itemMeta.getPersistentDataContainer();

            // Default tanks and gas
            pdc.set(Constants.tanksKey, PersistentDataType.INTEGER, 2);
            // 1000 gas is two full tanks of 500 each, the amount tank() puts in one tank, times
            // the 2 tanks set just above. applyGearToPlayer also stores 1000 as the player's full
            // gas amount, so these values move together.
            pdc.set(Constants.odmGasKey, PersistentDataType.DOUBLE, 1000d);

            // Save changes to the ItemStack
            itemStack.setItemMeta(itemMeta);
        }

        return itemStack;
    }

    // Creates a clean ODM Gear with default gas tanks and grapple hooks
    public static ItemStack odmGear()
    {
        // Start off with a generic Gear
        ItemStack itemStack = ODMItems.genericGear("gear", ChatColor.of("#99cc00") + "Omni-Directional Mobility Gear", 11001);

        // Get the item's meta
        ItemMeta itemMeta = itemStack.getItemMeta();
        // The meta is read back from the stack because genericGear already applied its changes
        // with setItemMeta. Edits here must be written back the same way below.
        if (itemMeta != null)
        {
            // ODM sheaths are capable of attaching Thunder Spear Holder
            ODMItems.addProperty(itemMeta, Constants.thunderSpearsAttachableKey);

            // 3 slots for blades, default type
            ODMItems.addIntKey(itemMeta, Constants.maxBladesKey, Constants.NUMBER_OF_ODM_BLADES);
            // One spear slot on the gear plus one on the grip gives the "2 Spears total" the
            // manual describes.
            ODMItems.addIntKey(itemMeta, Constants.maxThunderSpearsKey, 1);

            // Set a description for the Gear
            itemMeta.setLore(genericGearLore("Grip", "Attack with blades", false, "Throw blades", "Reload blades"));

            // PersistentDataContainer of the ItemMeta
            PersistentDataContainer pdc = itemMeta.getPersistentDataContainer();
            // Blades start full, matching the maximum of 3 set above.
            pdc.set(Constants.bladesKey, PersistentDataType.INTEGER, Constants.NUMBER_OF_ODM_BLADES);

            // Save changes to the ItemStack
            itemStack.setItemMeta(itemMeta);
        }
        return itemStack;
    }

    // Creates an Odm Grip item.
    public static ItemStack odmGrip()
    {
        // Create a single grip item
        ItemStack itemStack = new ItemStack(Constants.odmGripItemsMaterial, 1);

        // Get the item's meta
        ItemMeta itemMeta = itemStack.getItemMeta();
        // Grips don't go through genericItem, so their identifier and the unbreakable and flag
        // settings come from the calls below instead.
        if (itemMeta != null)
        {
            // Grips are capable of attaching Thunder Spear Holder
            ODMItems.addProperty(itemMeta, Constants.thunderSpearsAttachableKey);
            // 1 slots for Thunder Spears
            ODMItems.addIntKey(itemMeta, Constants.maxThunderSpearsKey, 1);

            // Edit the Grip's meta to make it look like it's supposed to
            editGripMeta(itemMeta, "#b99b41", "Grip", Collections.singletonList(ChatColor.GRAY + "Hold in the first hotbar slot while using ODM Gear."), 11001);

            // Add identifier "grip" so we know this is a regular Grip
            ODMItems.addItemIdentifier(itemMeta, "grip");

            // PersistentDataContainer of the ItemMeta
            PersistentDataContainer pdc = itemMeta.getPersistentDataContainer();
            // Both the regular and assault grips start with a durability of 7. The anti-personnel
            // grip gets none.
            pdc.set(Constants.durabilityKey, PersistentDataType.INTEGER, 7);

            // Save changes to the ItemStack
            itemStack.setItemMeta(itemMeta);
        }

        return itemStack;
    }

    // Creates a Set of Anti-Personnel ODM Gear with holstered cartridges and grapple hooks
    public static ItemStack antiPersonnelODM()
    {
        // Start off with a generic Gear
        ItemStack itemStack = ODMItems.genericGear("apgear", ChatColor.of("#99cc00") + "Anti-Personnel ODM Gear", 21001);

        // Get the item's meta
        ItemMeta itemMeta = itemStack.getItemMeta();
        // Anti-personnel gear gets no blade or Thunder Spear keys, so it only has cartridge
        // storage.
        if (itemMeta != null)
        {
            // 4 slots for cartridge sets, enabling 8 or 10 bullets
            ODMItems.addIntKey(itemMeta, Constants.maxCartridgesKey, Constants.NUMBER_OF_ODM_CARTRIDGES);

            // Set a description for the Gear
            itemMeta.setLore(genericGearLore("Anti-Personnel Grip", "Fire cartridges", true, "", "Reload cartridges"));

            // PersistentDataContainer of the ItemMeta
            PersistentDataContainer pdc = itemMeta.getPersistentDataContainer();
            // The gear starts with its cartridge count equal to the maximum of 4 set above.
            pdc.set(Constants.cartridgesKey, PersistentDataType.INTEGER, Constants.NUMBER_OF_ODM_CARTRIDGES);

            // Save changes to the ItemStack
            itemStack.setItemMeta(itemMeta);
        }
        return itemStack;
    }

    // Creates an Anti-Personnel ODM Grip item
    public static ItemStack antiPersonnelGrip()
    {
        // Create a single grip item
        ItemStack itemStack = new ItemStack(Constants.odmGripItemsMaterial, 1);

        // Get the item's meta
        ItemMeta itemMeta = itemStack.getItemMeta();
        if (itemMeta != null)
        {
            // Edit the Grip's meta to make it look like it's supposed to
            editGripMeta(itemMeta, "#b99b41", "Anti-Personnel Grip", Collections.singletonList(ChatColor.GRAY + "Hold in the first hotbar slot while using Anti-Personnel ODM Gear."), 21001);

            // Add identifier "apgrip" so we know this is an Anti-Personnel Grip
            ODMItems.addItemIdentifier(itemMeta, "apgrip");

            // PersistentDataContainer of the ItemMeta
            PersistentDataContainer pdc = itemMeta.getPersistentDataContainer();
            // Loaded cartridges live on the grip, not the gear. The manual text counts 2 shots per
            // set, so 4 stored sets give 8 shots, and these 2 loaded give the 10 shots it names.
            pdc.set(Constants.loadedCartridgesKey, PersistentDataType.INTEGER, 2);

            // Save changes to the ItemStack
            itemStack.setItemMeta(itemMeta);
        }

        return itemStack;
    }

    // Creates a Set of Assault ODM Gear with blades and grapple hooks
    public static ItemStack assaultOdmGear()
    {
        // Start off with a generic Gear
        ItemStack itemStack = ODMItems.genericGear("assaultgear", ChatColor.of("#99cc00") + "Assault ODM Gear", 31001);

        // Get the item's meta
        ItemMeta itemMeta = itemStack.getItemMeta();
        // Assault gear comes with the holder already on, unlike regular gear, which only allows
        // attaching one.
        if (itemMeta != null)
        {
            // Thunder Spear Holder property
            ODMItems.addProperty(itemMeta, Constants.thunderSpearHolderNamespacedKey);
            // Gear is capable of attaching Thunder Spears
            ODMItems.addProperty(itemMeta, Constants.thunderSpearsAttachableKey);
            // Assault type flag
            ODMItems.addProperty(itemMeta, Constants.assaultTypeKey);

            // 6 slots for blades
            ODMItems.addIntKey(itemMeta, Constants.maxBladesKey, 6);
            // 3 slots for Thunder Spears
            ODMItems.addIntKey(itemMeta, Constants.maxThunderSpearsKey, 3);

            // Set a description for the Gear
            itemMeta.setLore(genericGearLore("Assault Grip", "Attack with blades", false, "Throw blades", "Reload blades"));

            // PersistentDataContainer of the ItemMeta
            PersistentDataContainer pdc = itemMeta.getPersistentDataContainer();
            // Blades start full, matching the maximum of 6 set above.
            pdc.set(Constants.bladesKey, PersistentDataType.INTEGER, 6);

            // Save changes to the ItemStack
            itemStack.setItemMeta(itemMeta);
        }
        return itemStack;
    }

    // Creates an Assault ODM Gear Grip item
    public static ItemStack assaultGrip()
    {
        // Create a single grip item
        ItemStack itemStack = new ItemStack(Constants.odmGripItemsMaterial, 1);

        // Get the item's meta
        ItemMeta itemMeta = itemStack.getItemMeta();
        // The holder property is set here from the start, so the assault grip can take spears
        // without attaching a Holder item.
        if (itemMeta != null)
        {
            // Grips are capable of attaching Thunder Spear Holders and Thunder Spears. They are "assault" type.
            ODMItems.addProperty(itemMeta, Constants.thunderSpearHolderNamespacedKey);
            ODMItems.addProperty(itemMeta, Constants.thunderSpearsAttachableKey);
            ODMItems.addProperty(itemMeta, Constants.assaultTypeKey);

            // 3 slots for Thunder Spears
            ODMItems.addIntKey(itemMeta, Constants.maxThunderSpearsKey, 3);

            // Edit the Grip's meta to make it look like it's supposed to
            editGripMeta(itemMeta, "#b99b41", "Assault Grip", Collections.singletonList(ChatColor.GRAY + "Hold in the first hotbar slot while using Assault ODM Gear."), 31001);

            // Add identifier "assaultgrip" so we know this is an Assault Grip
            ODMItems.addItemIdentifier(itemMeta, "assaultgrip");

            // PersistentDataContainer of the ItemMeta
            PersistentDataContainer pdc = itemMeta.getPersistentDataContainer();
            // Same starting durability as the regular grip.
            pdc.set(Constants.durabilityKey, PersistentDataType.INTEGER, 7);

            // Save changes to the ItemStack
            itemStack.setItemMeta(itemMeta);
        }

        return itemStack;
    }

    // ======================================================================== //
    //      Supply Items (Tanks, Blades, Cartridges)     //

    public static ItemStack tank()
    {
        // Create a single gas tank item
        ItemStack itemStack = ODMItems.genericItem(Constants.odmSupplyItemsMaterial, "tank", ChatColor.of("#f5e0b0") + "Gas Tank", 1);

        // Get the item's meta
        ItemMeta itemMeta = itemStack.getItemMeta();
        // Tank gas is stored per item as a DOUBLE, separate from the gear's own gas key.
        if (itemMeta != null)
        {
            // PersistentDataContainer of the ItemMeta
            PersistentDataContainer pdc = itemMeta.getPersistentDataContainer();

            // Set the tank to have 500 gas
            pdc.set(Constants.tankGasKey, PersistentDataType.DOUBLE, 500d);

            // Make the remaining gas amount readable from the lore, let it be, a GRAY part and a custom-colored part
            List<String> lore = List.of(
                    ChatColor.GRAY + "Remaining gas: " + ChatColor.of("#faffed") + "100%"
            );
            // The "100%" text is a fixed string that matches the 500 gas set above. If the
            // starting gas changes, this line will no longer agree with it.
            itemMeta.setLore(lore);

            // Save changes to the ItemStack
            itemStack.setItemMeta(itemMeta);
        }

        return itemStack;
    }

    public static ItemStack blade()
    {
        // Create a new ODMItems item with a single set of blades
        ItemStack itemStack = ODMItems.genericItem(Constants.odmSupplyItemsMaterial, "blade", ChatColor.of("#fffae8") + "Set of Blades", 2);

        // Get the item's meta
        ItemMeta itemMeta = itemStack.getItemMeta();
        if (itemMeta != null)
        {
            // Add basic lore
            List<String> lore = Arrays.asList(
                    ChatColor.GRAY + "Blades can be stored in the ODM Gear.",
                    ChatColor.GRAY + "Right Click on the Gear in your inventory to open its storage."
            );
            itemMeta.setLore(lore);

            // Save changes to the ItemStack
            itemStack.setItemMeta(itemMeta);
        }
        return itemStack;
    }

    public static ItemStack cartridge()
    {
        // Create a new ODMItems item with a single set of cartridges
        ItemStack itemStack = ODMItems.genericItem(Constants.odmSupplyItemsMaterial, "cartridge", ChatColor.of("#fffae8") + "Set of Cartridges", 3);

        // Get the item's meta
        ItemMeta itemMeta = itemStack.getItemMeta();
        if (itemMeta != null)
        {
            // Add basic lore
            List<String> lore = Arrays.asList(
                    ChatColor.GRAY + "Cartridges are used by Anti-Personnel ODM Gear.",
                    ChatColor.GRAY + "Right Click on the Gear in your inventory to open its storage."
            );
            itemMeta.setLore(lore);

            // Save changes to the ItemStack
            itemStack.setItemMeta(itemMeta);
        }
        return itemStack;
    }

    // ================================================================= //
    //           Thunder Spear                                           //

    public static ItemStack thunderSpear()
    {
        // Create a new ODMItems item with a single ThunderSpear
        ItemStack itemStack = ODMItems.genericItem(Constants.odmSupplyItemsMaterial, "thunderspear", ChatColor.of("#fffae8") + "Thunder Spear", 400);

        // Get the item's meta
        ItemMeta itemMeta = itemStack.getItemMeta();
        if (itemMeta != null)
        {
            // Add basic lore
            List<String> lore = Arrays.asList(
                    ChatColor.GRAY + "Pick up with your cursor and click on ODM Gear/Grip to attach.",
                    ChatColor.GRAY + "Double Left Click to fire."
            );

            itemMeta.setLore(lore);

            // Save changes to the ItemStack
            itemStack.setItemMeta(itemMeta);
        }

        return itemStack;
    }

    /**
     * The identifier "holder" marks the item itself. Gear and grips that have one attached carry
     * thunderSpearHolderNamespacedKey instead.
     */
    public static ItemStack thunderSpearHolder()
    {
        // Create a new "holder" item
        ItemStack itemStack = ODMItems.genericItem(Constants.odmSupplyItemsMaterial, "holder", ChatColor.of("#fffae8") + "Holder", 306);

        // Get the item's meta
        ItemMeta itemMeta = itemStack.getItemMeta();
        if (itemMeta != null)
        {
            // Add basic lore
            List<String> lore = List.of(
                ChatColor.GOLD + "ODM Gear Attachment",
                ChatColor.GRAY + "Click on this item to pick it up with the cursor,",
                ChatColor.GRAY + "then click on a Grip or ODM Gear to attach it."
            );

            itemMeta.setLore(lore);

            // Save changes to the ItemStack
            itemStack.setItemMeta(itemMeta);
        }

        return itemStack;
    }

    //       Odm gear crafting ingredients           //

    // Creates a crafting ingredient ItemStack with a custom model data value
    public static ItemStack genericCraftingIngredient(int cmd, String identifier, String name)
    {
        // Create the item
        ItemStack itemStack = ODMItems.genericItem(Constants.odmSupplyItemsMaterial, identifier, ChatColor.of("#fffae8") + name, cmd);

        // Get the item's meta
        ItemMeta meta = itemStack.getItemMeta();
        // Every crafting ingredient differs only in model data, identifier and name. The lore is
        // the same for all of them.
        if (meta != null)
        {
            // Add lore saying this is a crafting ingredient
            List<String> lore = Collections.singletonList(ChatColor.GRAY + "Crafting ingredient");

            meta.setLore(lore);

            // Save changes to the ItemStack
            itemStack.setItemMeta(meta);
        }

        return itemStack;
    }

    // Odm Wire Drum
    public static ItemStack drum()
    {
        // The identifier strings of the ingredients are what hasItemIdentifier compares against,
        // without regard to case.
        return genericCraftingIngredient(301, "drum", "ODM Wire Drum");
    }

    // Odm Hook Ejector
    public static ItemStack ejector()
    {
        return genericCraftingIngredient(302, "ejector", "ODM Hook Ejector");
    }

    // Odm Main Unit
    public static ItemStack mainUnit()
    {
        return genericCraftingIngredient(303, "mainunit", "ODM Main Unit");
    }

    // Odm Sheath
    public static ItemStack sheath()
    {
        return genericCraftingIngredient(304, "sheath", "ODM Sheath");
    }

    // Anti Personnel Holster
    public static ItemStack apHolster()
    {
        // The identifier here is "holster", not the method name.
        return genericCraftingIngredient(305, "holster", "Cartridge Holster");
    }

    // Odm Crafting recipes book
    public static ItemStack craftingSheet()
    {
        // Create the item
        ItemStack itemStack = ODMItems.genericItem(Constants.odmSupplyItemsMaterial, "recipes", ChatColor.of("#fffae8") + "Recipe Book", 1000);

        // Get the item's meta
        ItemMeta meta = itemStack.getItemMeta();
        if (meta != null)
        {
            List<String> lore = Collections.singletonList(ChatColor.GRAY + "Hold in main hand to view recipes");

            meta.setLore(lore);

            // Save changes to the ItemStack
            itemStack.setItemMeta(meta);
        }

        return itemStack;
    }

    // ============================================================ //
    //                  OdmGear Manual
    // ============================================================ //

    public static ItemStack manual()
    {
        // Create a Written Book, which we'll fill up to tell the manual
        ItemStack writtenBook = new ItemStack(Material.WRITTEN_BOOK);

        // Get the book's meta
        BookMeta bookMeta = (BookMeta) writtenBook.getItemMeta();
        // Without a BookMeta this returns null instead of an unidentified book, so callers get
        // null in that case.
        if (bookMeta == null)
            return null;

        // Add an identifier we can compare ItemStacks with
        addItemIdentifier(bookMeta, "manual");

        // Write the Page text here. Here we separate each page's content into a list entry.
        List<String> pages = new ArrayList<>();

        // The contents page numbers are 1-based positions in this list. For example, the Chapter 3
        // page is the tenth add (index 9), so it shows as page 10, and Chapter 8 at index 39 shows
        // as page 40. Adding or removing any page means updating every number after it here.
        pages.add(ChatColor.BOLD + "Contents.\n" + ChatColor.RESET + "1. Equipping (2)\n2. Inventory (3)\n3. Blades (10)\n4. Basic Maneuvers (14)\n5. Advanced Maneuvers (27)\n6. Anti-Personnel Gear (36)\n7. Restock Stations (38)\n8. Thunder Spears (40)");
        pages.add(ChatColor.BOLD + "Chapter 1. Equipping.\n" + ChatColor.RESET + "The Omni-Directional Mobility Gear consists of two parts - the main harness worn on the body, and the handheld grip. To equip properly, place the Gear in offhand slot, and the grip in your first hotbar slot.");
        pages.add(ChatColor.BOLD + "Chapter 2. Inventory and Gas.\n" + ChatColor.RESET + "The Omni-Directional Mobility Gear uses gas stored in Gas Tanks to perform two primary functions:\n  1. Eject anchors.\n  2. Dispense gas for propulsion.");
        pages.add("Gas Tanks can be replaced in the ODM inventory. To access it, open your survival inventory and right-click the ODM Gear while it is worn (placed in offhand slot). Then, choose which resource you wish to manage - such as Gas Tanks.");
        // "At most two tanks" matches the tanksKey value of 2 set in genericGear.
        pages.add("You will be able to see the amount of gas remaining in each tank. To replace empty tanks simply take them out and put new ones in their place. At most two tanks can be equipped simultaneously.");
        pages.add("It is possible to operate the Gear with only one Gas Tank, which will allow it to function for half of the regular time. Sharing Tanks with a teammate can be a life-saving strategy.");
        pages.add("While two tanks are equipped, the Gear will use up both equally to ensure even weight on both sides. Two equipped tanks also keep the ODM functional for a longer period of time.");
        pages.add("However, when performing rescue missions it may be wise to detach a single tank in order to keep it full for any teammates who may not have enough remaining gas to return home.");
        pages.add("It is worth noting that ejecting anchors uses much less gas than dispensing it directly to propel forward. A skilled ODM user should perform maneuvers that are efficient and always be mindful of the state of their equipment.");
        // "Three sets" matches the standard gear's maximum of 3. Assault gear holds 6.
        pages.add(ChatColor.BOLD + "Chapter 3. Blades.\n" + ChatColor.RESET + "The ODM inventory holds a maximum of three sets of blades. These are essential for anti-Titan combat. Each attack will damage the blades, leading to their eventual breaking.");
        pages.add("When the blades break, press 5 (Hotbar Slot 5 Key) to detach them. If new blades are available, they will be unsheathed automatically. It is possible to detach blades at any time, even when not broken, though this is wasteful.");
        pages.add("A fast double-left-click will perform a sword throw, when the blades are detached and thrown. It is a dangerous ranged attack, but the blades cannot be retrieved after.");
        pages.add("Alternatively, a regular left-click will perform a normal attack. This can be used to strike general enemies or Titans. A strike to the nape of a Titan will kill it, a strike elsewhere will slow it down.");
        pages.add(ChatColor.BOLD + "Chapter 4. Basic Maneuvers.\n" + ChatColor.RESET + "The most basic action performed with the Gear is an anchor ejection. Right-Click with the Grip in hand (in Hotbar Slot 1) to eject an anchor.");
        pages.add("Two anchors may be ejected if the surrounding terrain allows it. To detach anchors and reel them back, press and release Shift (Sneak Key).");
        pages.add("The first basic maneuver is a simple swing. Eject one or two anchors and fall to swing on the wires. This will offer minimal forward motion. Eventually you will come to a stop.");
        pages.add("Hanging off the wires can be used to pause, assess the situation, or simply oversee the surroundings. It is also helpful in navigating vertical spaces.");
        pages.add("The second basic maneuver is reeling. While anchored, press Q (Drop Item Key) and the motors will reel the wires causing rapid forward motion. Reeling will stop automatically or by detaching the anchors.");
        pages.add("Gas Exhaust. Press F (Swap Hands Key) to perform a gas thrust. This will dispense gas and push you forward. Press F again to stop dispensing the gas. Be advised - this will use up gas quickly.");
        pages.add("The gas exhaust turns to match your steering direction, but over long distances it may become hard to control the thrust when making sharp turns. Generally the thrust should be used for minor corrections or evasive maneuvers.");
        pages.add("Reeling out. When anchored, press 4 (Hotbar Slot 4 Key) to reel out the wires. This is generally used to descend rapidly. Press 4 again to stop at your desired altitude.");
        pages.add("Gliding position. Sprinting while initiating a reel will allow you to assume a gliding position, which may be beneficial in certain cases.");
        pages.add("Single ejection. A single anchor will be ejected whenever the terrain is not suited for firing two on either side. If you wish to purposefully fire one anchor, you must aim at an isolated point which has no counterpart on the opposite side.");
        pages.add("Steering. When hooked with one anchor, aim to the right/left or any other direction around the anchor and then begin reeling to skew the direction of the reel. This is a basic maneuver meant to avoid obstacles.");
        pages.add("Slingshot. When hooked with two anchors you can skew your reeling direction by aiming away from the center of the 'slingshot'. If you aim too far, you will instead move directly to the center of the slingshot.");
        pages.add("Accidents. The terrain is unpredictable and your anchor may fail to attach at times. If this happens, you must keep a level head and protect yourself from falling by firing another anchor or propelling with gas.");
        pages.add(ChatColor.BOLD + "Chapter 5. Advanced Maneuvers.\n" + ChatColor.RESET + "The Gear allows outstanding mobility and a user skilled in the field of basic maneuvers will develop their own advanced maneuvers by combining the learnt techniques. This creates their own unique ODM style.");
        pages.add("A simple advanced maneuver is orbiting. There are several ways of doing it. Aiming at the edge of a two-anchor 'slingshot' can put you in circular motion and result in a very effective U-turn. This is usually easier done in a gliding position.");
        pages.add("Another way of orbiting is pressing 2 or 3 (Hotbar Slot 2/3 Key). This will turn the gas exhaust and make the gas dispense sideways, left or right. One must be careful to aim properly to maintain an even distance from the center of the orbit.");
        pages.add("Orbiting using the sideways exhaust can be combined with a reel. At a proper moment in the orbit a reel is initiated to rapidly move to the center of the orbit. This can be used for a rapid Titan strike. It is hard to execute, but effective.");
        pages.add("The Double Slingshot. After performing a regular two-anchored slingshot, instead of detaching the anchors, initiate a reel again. This will pull you backwards at a greater speed. An evasive maneuver to confuse a pursuing enemy.");
        pages.add("Quick Retract. After using an anchor to reel in or reel out, right clicking again will detach and reel it back. If you aim at a structure simultaneously, you can immediately fire another anchor. This results in a very continuous motion and can produce great speeds.");
        pages.add("Anchor Projectile. The anchors can damage enemies by hooking into them. This can also save a person from falling in a desperate situation.");
        pages.add("Reeling while facing backwards will produce a greater speed as well. The same can be achieved by combining the reel with the gas propulsion.");
        pages.add("Gas Recovery. A simpler maneuver to decrease speed. Dispense gas and rotate quickly by 360 degrees. Very effective at slowing down and regaining some control over your flight. Helpful in changing directions. Useful in anti-Titan combat.");
        pages.add(ChatColor.BOLD + "Chapter 6. Anti-Personnel Gear.\n" + ChatColor.RESET + "The Anti-Personnel ODM Gear was developed to fight humans - it is equipped with guns instead of swords. These fire powerful explosive cartridges. They can be reloaded in the same way as blades.");
        pages.add("At most 4 sets of cartridges can be equipped, which allows the user to fire 8 shots. If another set is loaded into the guns, then 10 shots can be fired without reloading.");
        pages.add(ChatColor.BOLD + "Chapter 7. Restock stations.\n" + ChatColor.RESET + "A refuel station is a large gas tank from which small Gas Tanks can be replenished. Right Click and Hold on the Refuel Station to refuel your Tanks. Your Tank must be in your hand.");
        pages.add("Likewise, Blade Stations, Cartridge Stations and Thunder Spear Stations can be used to replenish their respective resources.");
        pages.add(ChatColor.BOLD + "Chapter 8. Thunder Spears.\n" + ChatColor.RESET + "Thunder Spears are powerful rockets mounted to the ODM Gear and Grip.");
        pages.add("A Thunder Spear Holder has to be attached to both the ODM Gear and Grip to attach Thunder Spears. In your inventory, pick up a Holder and click on an ODM Gear or Grip with it - you must be in Survival or Adventure Mode.");
        pages.add("Once you've attached the Holders, you can attach Thunder Spears the same way. Pick up a Thunder Spear to your cursor and click with it on a Gear or Grip item. You can attach one to the Gear and one to the Grip, so 2 Spears total.");
        pages.add("Fire the Spears by double clicking. A Thunder Spear is attached with a wire which acts as a fuse. Once the spear has lodged itself into the target, left click to pull the wire and detonate the Spear.");
        pages.add("Spears usually blow about a second after they are primed. However, if you pull the wire while the Spear is still in the air, it will blow on impact.");
        pages.add("If the Spear flies too far out, it will prime itself automatically due to the length of the wire being limited (about 50 meters). An embedded Spear will also detonate automatically after 10 seconds if it's not detonated earlier.");

        // Set the author and other parts once the pages are set up.
        bookMeta.setTitle("Omni-Directional Mobility Manual");
        bookMeta.setAuthor("Jane Doe");
        // The list order is the page order the contents page counts from.
        bookMeta.setPages(pages);

        // Apply the meta to the book
        writtenBook.setItemMeta(bookMeta);

        return writtenBook;
    }

    // ============================================================= //
    //         ODM Gear/Grip/Supply item giving

    public static void giveOdm(Player player)
    {
        // addItem returns what did not fit and that return value is ignored, so with a full
        // inventory the item is not given at all. The same holds for every give method below.
        player.getInventory().addItem(ODMItems.odmGear());
    }

    public static void giveOdmGrip(Player player)
    {
        player.getInventory().addItem(ODMItems.odmGrip());
    }

    public static void giveOdmSet(Player player)
    {
        // The grip is given before the gear. With an empty inventory, addItem puts it in the first
        // free slot, hotbar slot 1, where the gear lore asks the grip to be held.
        giveOdmGrip(player);
        giveOdm(player);
    }

    public static void giveAntiPersonnelODM(Player player)
    {
        player.getInventory().addItem(ODMItems.antiPersonnelODM());
    }

    public static void giveAntiPersonnelGrip(Player player)
    {
        player.getInventory().addItem(ODMItems.antiPersonnelGrip());
    }

    public static void giveAntiPersonnelSet(Player player)
    {
        // The grip goes first for the same reason as in giveOdmSet.
        giveAntiPersonnelGrip(player);
        giveAntiPersonnelODM(player);
    }

    public static void giveAssaultODM(Player player)
    {
        player.getInventory().addItem(ODMItems.assaultOdmGear());
    }

    public static void giveAssaultGrip(Player player)
    {
        player.getInventory().addItem(ODMItems.assaultGrip());
    }

    public static void giveAssaultSet(Player player)
    {
        // The grip goes first for the same reason as in giveOdmSet.
        giveAssaultGrip(player);
        giveAssaultODM(player);
    }

    // Give crafting ingredients
    public static void giveDrum(Player player)
    {
        player.getInventory().addItem(ODMItems.drum());
    }

    public static void giveEjector(Player player)
    {
        player.getInventory().addItem(ODMItems.ejector());
    }

    public static void giveMainUnit(Player player)
    {
        player.getInventory().addItem(ODMItems.mainUnit());
    }

    public static void giveSheath(Player player)
    {
        player.getInventory().addItem(ODMItems.sheath());
    }

    public static void giveAPHolster(Player player)
    {
        player.getInventory().addItem(ODMItems.apHolster());
    }

    public static void giveThunderSpearHolder(Player player)
    {
        player.getInventory().addItem(ODMItems.thunderSpearHolder());
    }

    // Give supply items
    public static void giveTank(Player player)
    {
        player.getInventory().addItem(ODMItems.tank());
    }

    public static void giveBlade(Player player)
    {
        player.getInventory().addItem(ODMItems.blade());
    }

    public static void giveCartridge(Player player)
    {
        player.getInventory().addItem(ODMItems.cartridge());
    }

    public static void giveThunderSpear(Player player)
    {
        player.getInventory().addItem(ODMItems.thunderSpear());
    }

    public static void giveCraftingSheet(Player player)
    {
        player.getInventory().addItem(ODMItems.craftingSheet());
    }

    public static void giveManual(Player player)
    {
        player.getInventory().addItem(ODMItems.manual());
    }

    // Equips the player with the given grip and gear
    public static void applyGearToPlayer(Player player, ItemStack grip, ItemStack gear)
    {
        // Place the items on that player
        player.getInventory().setHeldItemSlot(0);
        // The held slot is set to 0 first, so setItemInMainHand writes the grip into hotbar slot
        // 1, the slot the gear lore requires. In the other order the grip would land in whatever
        // slot was selected. Whatever was in that slot and in the offhand is replaced, not given
        // back.
        player.getInventory().setItemInMainHand(grip);
        // The offhand slot is where the gear lore says the gear must be.
        player.getInventory().setItemInOffHand(gear);
        // PersistentDataContainer of the player
        PersistentDataContainer pdc = player.getPersistentDataContainer();
        // Set the player's full gas amount
        pdc.set(Constants.fullGasKey, PersistentDataType.DOUBLE, 1000d);
    }
}
