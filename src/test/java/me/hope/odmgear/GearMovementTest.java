/*
 * Checks hooks, gas, reeling, gliding, fall damage and status bars by driving Harness text
 * commands and reading the player's persistent data, the anchor bats and the console output. Most
 * tests start from a joined player with gear on. latched() places two stone blocks ahead on either
 * side and fires both hooks, which leaves two anchors and no hooks in reserve. The count helper
 * turns output lines into occurrence counts for exact asserts.
 */
package me.hope.odmgear;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.bukkit.entity.Bat;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The gear movement jobs J13-J17, J23, J27 and J28, and the rules they rest on. */
class GearMovementTest {
    @TempDir
    Path dir;

    private Harness joined(String... settings) throws Exception { return Harness.withGearOn(dir, settings); }

    /**
     * Both readers unbox the stored value, so they throw if the key is missing.
     */
    private static int hooks(Player p) { return p.getPersistentDataContainer().get(Constants.hooksKey, PersistentDataType.INTEGER); }

    private static double gas(Player p) { return p.getPersistentDataContainer().get(Constants.fullGasKey, PersistentDataType.DOUBLE); }

    /**
     * Pattern.quote makes characters such as brackets or dots count literally. The -1 limit keeps
     * trailing empties, so a match at the very end still counts.
     */
    private static int count(String text, String part) { return text.split(java.util.regex.Pattern.quote(part), -1).length - 1; }

    private List<Entity> anchors(Harness h) {
        String name = h.player().getUniqueId().toString();
        // Anchors are bats named with the owner's UUID, which tells one player's anchors apart
        // from another's.
        return h.server.getWorld().getEntities().stream().filter(e -> e instanceof Bat && name.equals(e.getCustomName())).toList();
    }

    /** Two hooks latched on blocks either side of the aim. */
    private Harness latched() throws Exception {
        Harness h = joined();
        h.run("block 4 65 20 STONE", "block -4 65 20 STONE", "rightclick", "tick 5");
        return h;
    }

    @Test
    void twoHooksLatchOnAWallAndTheTautWireSwings() throws Exception {
        Harness h = joined();
        String out = h.run("block 4 65 20 STONE", "block -4 65 20 STONE", "rightclick", "tick 5");
        assertEquals(2, anchors(h).size());
        assertEquals(0, hooks(h.player()));
        // Gas starts at 1000 and each of the two hooks costs 1.
        assertEquals(998, gas(h.player()));
        // Four attach packets go out for two anchors. Two impact sounds confirm both hooks
        // latched.
        assertEquals(4, count(out, "Steve packet: ATTACH_ENTITY"));
        assertEquals(2, count(out, "sound odm.hook_impact at"));
        // Moving behind and below the anchors pulls the wire taut, which gives slow falling and a
        // forward pull along +Z.
        h.run("tp 0.5 66 -3", "tick");
        assertTrue(h.player().hasPotionEffect(PotionEffectType.SLOW_FALLING));
        assertTrue(h.player().getVelocity().getZ() > 0.1);
        h.noErrors();
    }

    @Test
    void oneSurfaceGivesOneHook() throws Exception {
        Harness h = joined();
        h.run("block 0 65 20 STONE", "rightclick", "tick 5");
        assertEquals(1, anchors(h).size());
        assertEquals(1, hooks(h.player()));
    }

    @Test
    void anEntityHookFollowsItsTarget() throws Exception {
        Harness h = joined();
        // The block under the zombie is removed after the hook hits, so the zombie drops and the
        // anchor has to follow it.
        h.run("block 0 65 10 STONE", "summon zombie 0.5 66 10", "rightclick", "tick 3", "block 0 65 10 AIR", "tick 8");
        Entity zombie = h.server.getWorld().getEntities().stream().filter(e -> e instanceof org.bukkit.entity.Zombie).findFirst().get();
        assertEquals(64, zombie.getLocation().getY(), 1e-9, "the zombie fell");
        for (Entity anchor : anchors(h)) {
            // The anchor tracks the zombie's eye position within 0.3 blocks on Z.
            assertEquals(((org.bukkit.entity.LivingEntity) zombie).getEyeLocation().getZ(), anchor.getLocation().getZ(), 0.3);
        }
        assertEquals(1, anchors(h).size(), "one anchor per entity hook");
        h.run("kill " + zombie.getEntityId(), "tick 2");
        assertEquals(2, hooks(h.player()), "the hook comes back when the target dies");
    }

    @Test
    void aTautWireToAMobBelowPullsItTowardThePlayer() throws Exception {
        Harness h = joined();
        // The player stands above the slime on a stone block and hooks it. Backing off 4.5 blocks
        // makes the wire taut and drags the slime from Z 10 toward the player.
        h.run("block 0 69 0 STONE", "tp 0.5 70 0.5 0 30", "summon slime 0.5 64 10", "rightclick", "tick 3", "tp 0.5 70 -4 0 30", "tick 4");
        Entity slime = h.server.getWorld().getEntities().stream().filter(e -> e instanceof org.bukkit.entity.Slime).findFirst().get();
        assertTrue(slime.getLocation().getZ() < 9.8, "the slime moved toward the player");
    }

    @Test
    void aMissIsRefundedButNeverAboveTwoHooks() throws Exception {
        Harness h = joined();
        // Pitch -8 aims slightly up at the block, which is then removed at once so the hook flies
        // on and misses.
        h.run("block 0 70 40 STONE", "look 0 -8", "rightclick", "block 0 70 40 AIR");
        assertEquals(1, hooks(h.player()));
        String out = h.run("tick 30");
        assertTrue(out.contains("Steve actionbar (#ffdd99): Anchor failed to latch!"));
        assertEquals(2, hooks(h.player()));
        // Forcing 3 hooks makes the next shot leave 2. The following miss must not refund past
        // that cap.
        h.player().getPersistentDataContainer().set(Constants.hooksKey, PersistentDataType.INTEGER, 3);
        h.run("block 0 70 40 STONE", "rightclick", "block 0 70 40 AIR", "tick 30");
        assertEquals(2, hooks(h.player()), "no refund at two hooks");
    }

    @Test
    void noHooksNothingInSightAndOutOfGasOncePerWindow() throws Exception {
        Harness h = latched();
        assertTrue(h.run("rightclick").contains("Steve actionbar (#ffdd99): No anchors!"));
        // Two sneak toggles pull both anchors back. Looking straight up then leaves no surface in
        // range.
        h.run("sneak", "sneak", "look 0 -90");
        assertTrue(h.run("rightclick").contains("Steve actionbar (#ffdd99): Nothing in sight!"));
        // Swap turns thrust on, and 700 ticks use up all the gas.
        h.run("look 0 0", "swap", "tick 700");
        assertEquals(0, gas(h.player()));
        // Two right-clicks in a row print the out-of-gas warning only once.
        assertEquals(1, count(h.run("rightclick", "rightclick"), "Out of Gas!"));
    }

    @Test
    void rightClickWaitsForTrainingStepSix() throws Exception {
        Harness h = joined("force-training: true");
        h.run("block 4 65 20 STONE", "block -4 65 20 STONE");
        // With training forced and step six not reached, no hook arrow is fired and both hooks
        // stay in reserve.
        assertFalse(h.run("rightclick", "tick 5").contains("spawned ARROW"));
        assertEquals(2, hooks(h.player()));
    }

    @Test
    void releasingSneakRetractsTheHooks() throws Exception {
        Harness h = latched();
        // Pressing sneak keeps the anchors; releasing it retracts them and returns both hooks.
        assertTrue(h.run("sneak").contains("Steve sneaks"));
        assertEquals(2, anchors(h).size());
        h.run("sneak");
        assertTrue(anchors(h).isEmpty());
        assertEquals(2, hooks(h.player()));
    }

    @Test
    void dropReelsTowardTheAnchorsOncePerHalfSecond() throws Exception {
        Harness h = latched();
        String out = h.run("sprint", "drop", "drop");
        // Both drops are cancelled, but the second falls inside the half-second window and starts
        // no second reel.
        assertEquals(2, count(out, "Steve's drop was cancelled"));
        assertEquals(1, count(out, "odm.reeling_start"));
        assertTrue(out.contains("Steve glides"));
        assertTrue(h.player().getInventory().getItemInMainHand().getItemMeta().getDisplayName().endsWith("Grip"));
        h.run("tick 4");
        assertTrue(h.player().getLocation().getZ() > 3, "the player moved toward the anchors");
    }

    @Test
    void swapTogglesGasThrustAndMovesGasBetweenGearAndPlayer() throws Exception {
        Harness h = joined();
        assertTrue(h.run("swap").contains("Steve's hand swap was cancelled"));
        h.run("tick 4");
        // Four ticks minus the two-tick delay leave three thrust ticks at 1.5 each, so 1000 - 4.5
        // = 995.5.
        assertEquals(1000 - 3 * 1.5, gas(h.player()), "three thrust ticks after the two-tick delay");
        assertTrue(h.player().getLocation().getZ() > 2);
        // Thrust is switched off, and slot 8 puts the gear item in hand so the next swap stores
        // the player's gas in it.
        h.run("swap", "tick 2", "slot 8", "swap");
        double spent = gas(h.player());
        org.bukkit.inventory.ItemStack gear = h.player().getInventory().getItemInMainHand();
        assertEquals(spent, gear.getItemMeta().getPersistentDataContainer().get(Constants.odmGasKey, PersistentDataType.DOUBLE));
        // The player's gas is set to 5 so that the final swap visibly moves the stored amount back
        // onto the player.
        h.player().getPersistentDataContainer().set(Constants.fullGasKey, PersistentDataType.DOUBLE, 5d);
        h.run("swap");
        assertEquals(spent, gas(h.player()));
    }

    @Test
    void numberKeysGiveSidewaysGasReelOutAndReload() throws Exception {
        Harness h = latched();
        // The player is lifted into the air, and the long wait clears any earlier number-key
        // timing before the sideways thrust.
        h.run("tp 0.5 70 0.5", "wait 1100");
        assertTrue(h.run("slot 1").contains("Steve's slot change was cancelled"));
        h.run("tick 2");
        assertTrue(Math.abs(h.player().getVelocity().getX()) > 0.5, "sideways thrust");
        // The second slot 1 press ends the thrust, and then slot 3 on the ground sets the reel-out
        // flag.
        h.run("slot 1", "tp 0.5 64 0.5", "slot 3");
        assertEquals(1, h.player().getPersistentDataContainer().get(Constants.reeloutKey, PersistentDataType.INTEGER));
        h.run("slot 3", "wait 1600", "slot 4");
        org.bukkit.inventory.PlayerInventory inventory = h.player().getInventory();
        assertEquals(2, inventory.getItemInOffHand().getItemMeta().getPersistentDataContainer().get(Constants.bladesKey, PersistentDataType.INTEGER));
        // The reload spends one of the three blade sets. Model data 11001 marks the swap in
        // progress, and 11002 appears when it finishes after 16 ticks.
        assertEquals(11001, inventory.getItemInMainHand().getItemMeta().getCustomModelData());
        h.run("tick 16");
        assertEquals(11002, inventory.getItemInMainHand().getItemMeta().getCustomModelData());
        h.noErrors();
    }

    @Test
    void numberKeysWaitForTheirTrainingSteps() throws Exception {
        Harness h = joined("force-training: true");
        h.run("/training start", "slot 1", "swap", "slot 0");
        // While training is forced at an early step, key 4 only changes the held slot and the
        // blade count stays at 3.
        assertTrue(h.run("slot 4").contains("Steve holds slot 4"));
        assertEquals(3, h.player().getInventory().getItemInOffHand().getItemMeta().getPersistentDataContainer().get(Constants.bladesKey, PersistentDataType.INTEGER));
    }

    @Test
    void fallDamageIsCancelledUpToTheThresholdAndScaledAbove() throws Exception {
        Harness h = joined();
        // Six damage is within the default threshold and is cancelled outright.
        assertTrue(h.run("damage FALL 6").contains("Steve's FALL damage was cancelled"));
        h.run("glide");
        assertTrue(h.player().isGliding());
        assertTrue(h.run("damage FLY_INTO_WALL 5").contains("Steve's FLY_INTO_WALL damage was cancelled"));
        assertFalse(h.player().isGliding());
        h.run("tp 0.5 80 0.5", "tick 3");
        // Damage of 6.5 is over the threshold and comes out as 3.25, which is half.
        assertTrue(h.run("damage FALL 6.5").contains("takes 3.25 damage (FALL)"));
    }

    @Test
    void glideTogglesFollowTheHookAndSpeedRules() throws Exception {
        Harness h = latched();
        assertTrue(h.run("glide").contains("Steve glides"), "on the ground");
        h.run("glide", "tp 0.5 80 0.5", "tick 5");
        // In the air, moving, with hooks out, a glide toggle is cancelled.
        assertTrue(h.run("glide").contains("glide toggle was cancelled"), "in the air with hooks out and moving");
        h.run("sneak", "sneak", "tp 0.5 80 0.5");
        // With both hooks back but moving slowly, the toggle is still cancelled.
        assertTrue(h.run("glide").contains("glide toggle was cancelled"), "in the air with both hooks in reserve and slow");
    }

    @Test
    void bossBarAndActionBarFollowTheSettings() throws Exception {
        Harness h = joined("odm-icons: false", "odm-messages: symbols");
        String out = h.run("block 4 65 20 STONE", "block -4 65 20 STONE", "rightclick", "tick 5");
        // With icons off, the boss bar spells out the words Gas, Blades and Hits.
        assertTrue(out.contains("Steve bossbar: Gas: 100%, Blades: 3, Hits: 7"));
        // The symbols setting replaces the no-anchors text with two cross marks.
        assertTrue(h.run("rightclick").contains("Steve actionbar (#ffdd99): \u2715   \u2715"));
        Harness none = new Harness(dir.resolve("none"), List.of("odm-messages: none"));
        none.run("join Alex");
        none.equip();
        none.run("look 0 -90");
        // With messages off there is no coloured action bar, yet the boss bar still shows, using
        // private-use icon characters in place of the words.
        assertFalse(none.run("rightclick").contains("(#ffdd99)"));
        assertTrue(none.run("look 0 0", "block 0 65 20 STONE", "rightclick").contains("Alex bossbar: \uE8B1 100%, \uE8B2 3, \uE8B3 7"));
    }

    @Test
    void riptideSpinsAroundAGlideStop() throws Exception {
        Harness h = latched();
        h.run("glide", "sneak", "sneak");
        assertTrue(h.player().isGliding());
        String out = h.run("tick 30");
        String id = "ints=[" + h.player().getEntityId() + "]";
        // Metadata index 8 becomes 4 while the riptide spin runs and returns to 0 five ticks after
        // gliding stops.
        assertTrue(out.contains("Steve packet: ENTITY_METADATA " + id + " values=[[8:4]]"));
        assertTrue(out.contains("Steve stops gliding"));
        assertTrue(h.run("tick 5").contains("Steve packet: ENTITY_METADATA " + id + " values=[[8:0]]"));
    }
}
