package me.hope.odmgear;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Interaction;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The restocking, menu, attachment and recipe jobs J19-J22 and J25, and the rules they rest on. */
class RestockJobsTest {
    @TempDir
    Path dir;

    /**
     * Joins Steve as operator without handing out gear; the settings are config lines applied
     * before the plug-in enables.
     */
    private Harness joined(String... settings) throws Exception {
        Harness h = new Harness(dir, List.of(settings));
        h.run("join Steve", "op");
        return h;
    }

    /**
     * Reads the gas of the worn gear, which is kept on the player rather than on the item;
     * unboxing throws if the key was never set.
     */
    private static double gas(Player p) { return p.getPersistentDataContainer().get(Constants.fullGasKey, PersistentDataType.DOUBLE); }

    /**
     * Both type parameters are the same class, as with INTEGER and DOUBLE, so the stored value
     * comes back as is.
     */
    private static <T> T data(ItemStack item, NamespacedKey key, PersistentDataType<T, T> type) {
        return item.getItemMeta().getPersistentDataContainer().get(key, type);
    }

    /**
     * Display names carry colour codes in front, which is why the tests match them with endsWith.
     */
    private static String name(ItemStack item) { return item == null ? null : item.getItemMeta().getDisplayName(); }

    /** Spawns the station and returns the id of its clickable interaction. */
    private int station(Harness h, String kind) {
        h.run("/odm spawn " + kind);
        // Takes the last Interaction in the world's entity list, which relies on the newest spawn
        // coming last; get throws if there is none.
        return h.server.getWorld().getEntities().stream().filter(e -> e instanceof Interaction)
                .reduce((a, b) -> b).get().getEntityId();
    }

    @Test
    void simplerStationsRefuelAndRestockUpToTheirCaps() throws Exception {
        Harness h = joined();
        h.equip();
        int refuel = station(h, "refuel"), blades = station(h, "blades"), spears = station(h, "spears");
        // The two swaps are 21 ticks apart, and the next line expects 20 of those ticks to burn
        // 1.5 gas each: 1000 - 30 = 970.
        h.run("swap", "tick 21", "swap");
        assertEquals(1000 - 20 * 1.5, gas(h.player()));
        // A refill adds 15: 970 + 15 = 985, which the message shows as 98%. The next refill takes
        // 985 to 1000.
        assertTrue(h.run("use " + refuel).contains("98%"));
        assertEquals(985, gas(h.player()));
        h.run("use " + refuel);
        assertEquals(1000, gas(h.player()), "capped at 1000");
        // Freshly equipped gear already holds all its blades, so the station refuses.
        assertTrue(h.run("use " + blades).contains("You are full on blades!"));
        // After slot 4 is held for 16 ticks the gear is no longer full, so this use restocks it,
        // and the count ends at 3.
        h.run("slot 4", "tick 16", "use " + blades);
        assertEquals(3, data(h.player().getInventory().getItemInOffHand(), Constants.bladesKey, PersistentDataType.INTEGER));
        h.run("use " + spears);
        assertTrue(name(h.player().getInventory().getItem(1)).endsWith("Thunder Spear"));
        h.noErrors();
    }

    @Test
    void trainingStepsAdvanceThroughTheStations() throws Exception {
        Harness h = joined();
        int refuel = station(h, "refuel"), blades = station(h, "blades");
        // Nothing runs /odm get here, so /training start must be what puts the gear in slot 1,
        // where these steps equip it from.
        h.run("/training start", "slot 1", "swap", "slot 0");
        assertTrue(h.run("swap", "swap").contains("Steve chat: Steve has completed [Training Task 1]"));
        assertTrue(h.run("use " + refuel).contains("[Training Task 3]"));
        assertTrue(h.run("slot 4", "tick 16").contains("[Training Task 4]"));
        assertTrue(h.run("use " + blades).contains("[Training Task 5]"));
        // Once task 5 is announced, the stored step is 6, one past the last task completed.
        assertEquals(6, h.player().getPersistentDataContainer().get(Constants.trainingStepKey, PersistentDataType.INTEGER));
    }

    @Test
    void cartridgeStationRestocksApGear() throws Exception {
        Harness h = joined();
        h.run("/odm get apgear", "slot 1", "swap", "slot 0");
        int cartridges = station(h, "cartridges");
        assertTrue(h.run("use " + cartridges).contains("You are full on cartridges!"));
        // Holding slot 4 for 16 ticks takes the full 4 cartridges down to 3, and each station use
        // adds one back.
        h.run("slot 4", "tick 16");
        assertEquals(3, data(h.player().getInventory().getItemInOffHand(), Constants.cartridgesKey, PersistentDataType.INTEGER));
        h.run("use " + cartridges);
        assertEquals(4, data(h.player().getInventory().getItemInOffHand(), Constants.cartridgesKey, PersistentDataType.INTEGER));
    }

    @Test
    void stationsGiveItemsAndFillHeldTanksWithoutSimplerRestocking() throws Exception {
        // With simpler restocking off, stations hand out items and refill held tanks instead of
        // restocking the worn gear.
        Harness h = joined("simpler-restocking: false");
        h.equip();
        int refuel = station(h, "refuel"), blades = station(h, "blades"), cartridges = station(h, "cartridges");
        assertTrue(h.run("use " + refuel).contains("Right-click with a gas tank to refill it"));
        h.run("use " + blades, "use " + cartridges);
        // Blades and cartridges go to hotbar slots 1 and 2; the swap in equip left slot 1 empty.
        assertTrue(name(h.player().getInventory().getItem(1)).endsWith("Set of Blades"));
        assertTrue(name(h.player().getInventory().getItem(2)).endsWith("Set of Cartridges"));
        // The two swaps are 23 ticks apart, and 22 of those ticks burn 1.5 gas each: 1000 - 33 =
        // 967. Right-clicking off-hand slot 40 opens the supply chooser one tick later. Its slot 3
        // opens Gas Tanks, and clicking slot 0 there takes a tank out.
        h.run("swap", "tick 23", "swap", "inventory", "click 40 RIGHT", "tick", "click 3 LEFT", "click 0 LEFT", "close");
        ItemStack tank = h.player().getInventory().getItem(3);
        // The tank taken out carries half the gear's gas: 967 / 2 = 483.5.
        assertEquals((1000 - 22 * 1.5) / 2, data(tank, Constants.tankGasKey, PersistentDataType.DOUBLE));
        // The number key moves the tank to hotbar slot 5, which is then held so the station
        // refills it.
        h.run("inventory", "click 3 NUMBER_KEY 5", "close", "slot 5");
        assertFalse(h.run("use " + refuel).contains("Right-click with a gas tank"), "the off-hand event leaves the refill shown");
        tank = h.player().getInventory().getItemInMainHand();
        // A refill adds 15 to the held tank: 483.5 + 15 = 498.5, which is 99.7% of the 500 a tank
        // holds, as its first lore line shows.
        assertEquals((1000 - 22 * 1.5) / 2 + 15, data(tank, Constants.tankGasKey, PersistentDataType.DOUBLE));
        assertTrue(tank.getItemMeta().getLore().get(0).endsWith("99.7%"));
        // 498.5 + 15 = 513.5, which is cut down to the 500 cap.
        h.run("use " + refuel);
        assertEquals(500, data(tank, Constants.tankGasKey, PersistentDataType.DOUBLE), "capped at 500");
    }

    @Test
    void supplyMenusStoreWhatTheyHoldWhenClosed() throws Exception {
        Harness h = joined("simpler-restocking: false");
        h.equip();
        h.run("inventory");
        // The chooser opens one tick after the right-click, which is why the tick runs in the same
        // call.
        assertTrue(h.run("click 40 RIGHT", "tick").contains("Steve opens inventory: Choose A Supply To Manage"));
        assertTrue(h.run("click 3 LEFT").contains("Steve opens inventory: Gas Tanks"));
        assertTrue(h.run("click 5 LEFT").contains("(LEFT, PICKUP_ALL): cancelled"), "glass panes stay");
        // Taking out one of the two stored tanks and closing the menu leaves 1 tank and 500 gas.
        h.run("click 1 LEFT", "close");
        assertEquals(1, data(h.player().getInventory().getItemInOffHand(), Constants.tanksKey, PersistentDataType.INTEGER));
        assertEquals(500, gas(h.player()));
        h.run("inventory", "click 40 RIGHT", "tick");
        assertTrue(h.run("click 5 LEFT").contains("Steve opens inventory: Blades"));
        // Slot 5 of the chooser opens the blades menu, and taking the set at slot 2 leaves 2 of
        // the 3.
        h.run("click 2 LEFT", "close");
        assertEquals(2, data(h.player().getInventory().getItemInOffHand(), Constants.bladesKey, PersistentDataType.INTEGER));
        // This second harness runs in its own subdirectory, so its config and world stay apart
        // from the first one's.
        Harness ap = new Harness(dir.resolve("ap"), List.of("simpler-restocking: false"));
        ap.run("join Alex", "op", "/odm get apgear", "slot 1", "swap", "slot 0", "inventory", "click 40 RIGHT", "tick");
        // Lifting the tank at slot 0 and setting it down at slot 14 counts as taking it out, so
        // closing stores one of the two.
        ap.run("click 3 LEFT", "click 0 LEFT", "click 14 LEFT", "close");
        assertEquals(1, data(ap.player().getInventory().getItemInOffHand(), Constants.tanksKey, PersistentDataType.INTEGER),
                "one of the two tanks taken out");
        assertEquals(500, gas(ap.player()));
        ap.run("inventory", "click 40 RIGHT", "tick");
        assertTrue(ap.run("click 5 LEFT").contains("Alex opens inventory: Cartridges"));
        // Taking the set at slot 0 leaves 3 of the AP gear's 4 cartridges.
        ap.run("click 0 LEFT", "close");
        assertEquals(3, data(ap.player().getInventory().getItemInOffHand(), Constants.cartridgesKey, PersistentDataType.INTEGER));
    }

    @Test
    void holdersAndSpearsAttachWithTheCursorUpToTheirLimits() throws Exception {
        Harness h = joined();
        h.run("/odm get", "/odm get thunderspear", "/odm get holder 2", "inventory");
        // cursor 2 lifts the spear, and dropping it on the item in slot 0 is refused because no
        // holder is attached yet. The spear then goes back to slot 2, and the holder is lifted
        // from slot 3.
        assertTrue(h.run("cursor 2", "click 0 LEFT").contains("This item needs a Thunder Spear Holder to carry Thunder Spears!"));
        h.run("click 2 LEFT", "cursor 3");
        assertTrue(h.run("click 0 LEFT").contains("Thunder Spear Holder was attached!"));
        assertNull(h.player().getItemOnCursor(), "the holder is used up");
        assertTrue(h.run("cursor 4", "click 0 LEFT").contains("This item already has a Thunder Spear Holder!"));
        // The refusal doesn't stop the click itself: the holder and the spear change places, which
        // is why the next click attaches a spear from the cursor.
        assertTrue(h.run("click 2 LEFT").contains("You can't attach a Thunder Spear Holder to this"));
        assertTrue(h.run("click 0 LEFT").contains("Thunder Spear was attached!"));
        assertEquals(1, data(h.player().getInventory().getItem(0), Constants.thunderSpearsNamespacedKey, PersistentDataType.INTEGER));
        h.run("/odm get thunderspear", "cursor 3");
        // A second spear is refused, so this item carries at most one.
        assertTrue(h.run("click 0 LEFT").contains("You can't attach any more Thunder Spears to this item!"));
    }

    @Test
    void gearMovedThroughTheInventoryCarriesItsGas() throws Exception {
        Harness h = joined();
        h.run("/odm get", "inventory");
        // Gear in a hotbar slot gives the player no gas; moving it into the off hand loads its
        // 1000.
        assertEquals(0, gas(h.player()));
        h.run("click 40 NUMBER_KEY 1");
        assertEquals(1000, gas(h.player()), "a number-key swap into the off hand");
        // Firing a hook at the stone just placed and waiting 5 ticks costs 1 gas, taking 1000 to
        // 999.
        h.run("close", "slot 0", "block 0 65 20 STONE", "rightclick", "tick 5", "inventory");
        assertEquals(999, gas(h.player()));
        // Lifting the gear out of the off hand writes the player's 999 onto the item and sets the
        // hook count back to 2.
        h.run("click 40 LEFT");
        ItemStack gear = h.player().getItemOnCursor();
        assertEquals(999, data(gear, Constants.odmGasKey, PersistentDataType.DOUBLE));
        assertEquals(2, h.player().getPersistentDataContainer().get(Constants.hooksKey, PersistentDataType.INTEGER), "hooks retracted");
        h.run("click 5 LEFT", "click 40 SWAP_OFFHAND");
        // Zeroing the player's gas shows that the 999 after the next swap comes from the item, not
        // from what was left on the player.
        h.player().getPersistentDataContainer().set(Constants.fullGasKey, PersistentDataType.DOUBLE, 0d);
        h.run("click 5 SWAP_OFFHAND");
        assertEquals(999, gas(h.player()), "an off-hand click");
    }

    @Test
    void gearOutsideTheOffHandSlotKeepsThePlayersGas() throws Exception {
        Harness h = joined();
        h.equip();
        h.run("block 0 65 20 STONE", "rightclick", "tick 5", "/odm get gear", "inventory");
        assertEquals(999, gas(h.player()));
        // A number-key move into storage slot 9 never touches the off hand, so the worn gear's 999
        // stays.
        h.run("click 9 NUMBER_KEY 2");
        assertEquals(999, gas(h.player()), "a number key into a storage slot");
        // In a 54-slot chest view, raw slot 40 belongs to the chest, not to the off hand, so gear
        // placed there must not load its gas.
        h.player().openInventory(org.bukkit.Bukkit.createInventory(null, 54, "Large Chest"));
        h.run("cursor 9", "click 40 LEFT");
        assertEquals(999, gas(h.player()), "slot 40 of a double chest");
    }

    @Test
    void recipesAndTheSmithingUpgradeRule() throws Exception {
        Harness h = joined();
        h.run("/odm get", "/odm get apgear", "/give Steve netherite_ingot 4");
        // With crafting on, 16 recipes are registered.
        assertTrue(h.run("recipes").contains("recipes (16)"));
        // Slots hold grip 0, gear 1, AP grip 2, AP gear 3 and netherite 4. Smithing the gear with
        // netherite gives the assault gear, whose base item is a wooden pickaxe.
        assertTrue(h.run("smith 1 4").contains("smithing result: WOODEN_PICKAXE x1 \"Assault ODM Gear\""));
        assertTrue(h.run("smith 0 4").contains("smithing result: STONE_PICKAXE x1 \"Assault Grip\""));
        assertTrue(h.run("smith 3 4").contains("smithing result: none"), "AP gear is no base for assault gear");
        assertTrue(h.run("smith 2 4").contains("smithing result: none"), "an AP grip is no base for an assault grip");
        // With crafting-recipes false, no recipe is registered and a joining player discovers
        // none.
        Harness off = new Harness(dir.resolve("off"), List.of("crafting-recipes: false"));
        off.run("join Alex");
        assertTrue(off.run("recipes").contains("recipes (0)"));
        assertTrue(off.player().getDiscoveredRecipes().isEmpty());
    }
}
