/*
 * Runs each /odm and /training command through Harness as a player would type it, then checks chat
 * lines, inventories, the config file and ConfigManager fields. The Harness constructor takes the
 * folder, optional config overrides and players who are already online, and run returns the
 * console output. Tests that need two plugin setups give the second its own subfolder of the
 * temporary directory.
 */
package me.hope.odmgear;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.entity.Interaction;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The command jobs J1-J12, each run from the console's words. */
class CommandJobsTest {
    @TempDir
    Path dir;

    @Test
    void startLoadsConfigRegistersAndSetsUpOnlinePlayers() throws Exception {
        // The override is written into config.yml before enabling, so both the file and
        // ConfigManager.training must show it.
        Harness h = new Harness(dir, List.of("training: false"), "Steve");
        assertTrue(h.output().startsWith("[ODMGear] Enabling ODMGear"));
        assertTrue(h.config().contains("training: false"));
        assertFalse(me.hope.odmgear.ConfigManager.training);
        // The plugin is expected to register 16 recipes, 26 event handlers and one repeating task.
        // Adding a recipe, listener or timer changes these counts.
        assertEquals(16, h.server.getRecipes().size());
        assertEquals(26, h.server.getPluginManager().handlerCount());
        assertNotNull(h.server.getPluginCommand("odm").getExecutor());
        assertNotNull(h.server.getPluginCommand("training").getTabCompleter());
        assertEquals(1, h.server.getScheduler().pendingTasks());
        // Players online at enable time get their title reset during startup.
        assertTrue(h.output().contains("Steve title reset"));
        h.noErrors();
    }

    @Test
    void helpIsForEveryoneAndReloadOnlyForOperators() throws Exception {
        Harness h = new Harness(dir, "Steve");
        assertTrue(h.run("/odm").contains("Steve chat: << 3D Maneuver Gear Help Page >>"));
        assertTrue(h.run("/odm help").contains("Steve chat: /odm removestations <radius> - removes"));
        // Steve is not an operator here, so help is open to him but reload is refused.
        assertTrue(h.run("/odm reload").contains("Steve chat: You don't have permission to use this command."));
    }

    @Test
    void itemsListsTheItemNames() throws Exception {
        String out = new Harness(dir, "Steve").run("/odm items");
        assertTrue(out.contains("Supplies: ["));
        assertTrue(out.contains("thunderspear"));
        assertTrue(out.contains("Other: [") && out.contains("manual"));
    }

    @Test
    void getGivesItemsOrExplains() throws Exception {
        Harness h = new Harness(dir, "Steve");
        // A bare /odm get hands out the grip and the gear in slots 0 and 1. tank 3 then fills
        // slots 2 to 4 and nothing more.
        h.run("op", "/odm get", "/odm get tank 3");
        PlayerInventory inventory = h.player().getInventory();
        assertTrue(inventory.getItem(0).getItemMeta().getDisplayName().endsWith("Grip"));
        assertTrue(inventory.getItem(1).getItemMeta().getDisplayName().endsWith("Omni-Directional Mobility Gear"));
        for (int slot = 2; slot <= 4; slot++) assertTrue(inventory.getItem(slot).getItemMeta().getDisplayName().endsWith("Gas Tank"));
        assertNull(inventory.getItem(5));
        // A non-numeric quantity and an unknown item name each get their own message.
        assertTrue(h.run("/odm get blade ten").contains("Invalid number provided"));
        assertTrue(h.run("/odm get nothing").contains("Usage: /odm get <item> <quantity>"));
        assertTrue(h.run("show").contains("slot 4: STONE_SHOVEL x1 \"Gas Tank\""));
    }

    @Test
    void giveReachesAnotherPlayer() throws Exception {
        Harness h = new Harness(dir, "Steve", "Alex");
        h.run("as Steve", "op");
        assertTrue(h.run("/odm give Alex cartridge 2").contains("You've given item cartridge to Alex"));
        PlayerInventory alex = org.bukkit.Bukkit.getPlayer("Alex").getInventory();
        assertTrue(alex.getItem(1).getItemMeta().getDisplayName().endsWith("Set of Cartridges"));
        // The giver's own inventory stays empty; only Alex receives items.
        assertNull(h.player().getInventory().getItem(0));
        h.run("/odm give Alex assaultgear");
        assertTrue(alex.getItem(3).getItemMeta().getDisplayName().endsWith("Assault ODM Gear"), "as with /odm get");
        assertTrue(h.run("/odm give Nobody cartridge").contains("Player could not be found"));
    }

    @Test
    void reloadPicksUpAnEditedConfig() throws Exception {
        Harness h = new Harness(dir, "Steve");
        Path config = dir.resolve("plugins/ODMGear/config.yml");
        // The file on disk is edited while the loaded value is still true, so only /odm reload can
        // change the field.
        Files.writeString(config, h.config().replace("pvp: true", "pvp: false"));
        assertTrue(ConfigManager.pvp);
        assertTrue(h.run("op", "/odm reload").contains("The ODM config has been reloaded."));
        assertFalse(ConfigManager.pvp);
    }

    @Test
    void spawnAndRemoveStations() throws Exception {
        Harness h = new Harness(dir, "Steve");
        h.run("op", "/odm spawn refuel", "/odm spawn blades", "/odm spawn cartridges", "/odm spawn spears");
        long tagged = h.server.getWorld().getEntities().stream()
                .filter(e -> (e instanceof ItemDisplay || e instanceof Interaction) && e.getScoreboardTags().size() == 1).count();
        // Each of the four stations is one ItemDisplay and one Interaction carrying a single tag,
        // which gives 8.
        assertEquals(8, tagged);
        assertTrue(h.server.getWorld().getEntities().stream().anyMatch(e -> e.getScoreboardTags().contains("Thunder Spear Station")));
        assertTrue(h.run("/odm removestations x").contains("Usage: /odm removestations <radius>"));
        assertTrue(h.run("/odm removestations 5").contains("4 Restock Stations were removed"));
        // Removing the four stations leaves only one entity in the world.
        assertEquals(1, h.server.getWorld().getEntities().size());
    }

    @Test
    void configMenuClicksChangeValuesAndClosingSaves() throws Exception {
        Harness h = new Harness(dir, List.of("fall-damage-multiplier: 0.59"), "Steve");
        assertTrue(h.run("op", "/odm config").contains("Steve opens inventory: Configuration"));
        // Shift-right-click lowers the multiplier by 0.01, from 0.59 to 0.58.
        h.run("click 28 SHIFT_RIGHT");
        assertTrue(h.player().getOpenInventory().getTopInventory().getItem(28).getItemMeta().getLore().get(0).endsWith("0.58"));
        // Slot 0 toggles titan spawning off. Slot 27 gets two raises and one lowering, a net step
        // up to 7. Slot 28 goes back up by 0.01, then a plain right-click lowers it by 0.1, from
        // 0.59 to 0.49.
        h.run("click 0 LEFT", "click 27 LEFT", "click 27 LEFT", "click 27 RIGHT", "click 28 SHIFT_LEFT", "click 28 RIGHT");
        // Closing the menu writes the file and reloads it, so the file and the ConfigManager
        // fields must both match afterwards.
        assertTrue(h.run("close").contains("The ODM config has been reloaded."));
        String config = h.config();
        assertTrue(config.contains("spawn-titans: false"));
        assertTrue(config.contains("cancel-fall-damage-if-less-than: 7"));
        assertTrue(config.contains("fall-damage-multiplier: 0.49"));
        assertFalse(ConfigManager.spawnTitans);
        assertEquals(7, ConfigManager.cancelFallDamageIfLessThan);
    }

    @Test
    void tabCompletion() throws Exception {
        Harness h = new Harness(dir, "Steve");
        assertTrue(h.run("tab /odm ").contains("completions: config, get, give, help, items, reload, spawn, removestations"));
        assertTrue(h.run("tab /odm get ").contains("completions: gear, apgear, assaultgear, tank,"));
        assertTrue(h.run("tab /odm spawn ").contains("completions: refuel, blades, cartridges, spears"));
        assertTrue(h.run("tab /odm give ").contains("completions: Steve"));
        assertTrue(h.run("tab /training ").contains("completions: help, start, quit, progress"));
    }

    @Test
    void trainingStartProgressQuit() throws Exception {
        Harness h = new Harness(dir, "Steve");
        h.run("op", "/odm get tank");
        assertTrue(h.run("/training").contains("Steve chat: /training start - begins"));
        String start = h.run("/training start");
        assertTrue(start.contains("You've entered the 3D maneuver training"));
        assertTrue(start.contains("Steve title: \"\" / \"\""));
        // Slot 2 is empty once training has started.
        assertNull(h.player().getInventory().getItem(2));
        // Starting training sets the step key to 1, and quitting must remove it entirely.
        assertEquals(1, h.player().getPersistentDataContainer().get(Constants.trainingStepKey, PersistentDataType.INTEGER));
        assertTrue(h.run("/training progress").contains("opens inventory: Your Training"));
        org.bukkit.inventory.Inventory menu = h.player().getOpenInventory().getTopInventory();
        // The progress menu fills 17 slots. Only the first step is open; the next one shows as
        // locked.
        for (int slot = 0; slot < 17; slot++) assertNotNull(menu.getItem(slot));
        assertTrue(menu.getItem(0).getItemMeta().getDisplayName().endsWith("To Do Now!"));
        assertTrue(menu.getItem(1).getItemMeta().getDisplayName().endsWith("Locked!"));
        assertTrue(h.run("close", "/training start").contains("You are already in 3D maneuver training."));
        assertTrue(h.run("/training quit").contains("You have quit the 3D maneuver training."));
        assertFalse(h.player().getPersistentDataContainer().has(Constants.trainingStepKey));
        h.noErrors();
    }

    @Test
    void trainingForcedOrDisabled() throws Exception {
        Harness forced = new Harness(dir, List.of("force-training: true"), "Steve");
        assertTrue(forced.run("/training start", "/training quit").contains("You may not quit the 3D maneuver training"));
        Harness off = new Harness(dir.resolve("off"), List.of("training: false"), "Steve");
        String out = off.run("/training start", "/training quit", "/training progress");
        // start, quit and progress each answer once with the disabled message, three times in all.
        assertEquals(3, out.split("3D maneuver training is disabled.", -1).length - 1);
    }

    @Test
    void joinQuitDeathAndRespawn() throws Exception {
        Harness h = new Harness(dir);
        String join = h.run("join Steve");
        // Joining must send the world-border warning packet, the help hint, all 16 recipes and a
        // full pair of hooks.
        assertTrue(join.contains("Steve packet: SET_BORDER_WARNING_DISTANCE ints=[10]"));
        assertTrue(join.contains("Steve chat: Use /odm help to display a list of commands."));
        assertEquals(16, h.player().getDiscoveredRecipes().size());
        assertEquals(2, h.player().getPersistentDataContainer().get(Constants.hooksKey, PersistentDataType.INTEGER));
        h.run("/training start", "slot 1", "swap", "slot 0");
        String death = h.run("damage FALL 10", "die");
        assertTrue(death.contains("broadcast: Steve experienced kinetic energy"));
        // Ninety-nine ticks after respawning the title has been reset; the next tick shows the
        // empty title.
        assertTrue(h.run("respawn", "tick 99").contains("Steve title reset"));
        assertTrue(h.run("tick").contains("Steve title: \"\" / \"\""));
        h.run("join Alex", "as Steve");
        // Steve is selected again with as, so quit acts on him and not on Alex.
        assertTrue(h.run("quit").contains("Steve left the game"));
        h.noErrors();
    }
}
