/*
 * Drives the plugin through Harness text commands and checks blade, titan, gun, thunder spear and
 * projectile behaviour from the returned console output and the live entities. Helpers build an
 * armed player, summon entities and fetch them by id, and read a blade state as custom model data
 * modulo 10. In these tests a gap of "wait 120" between two swings makes a double swing, while
 * "wait 250" keeps swings apart. Each test gets its own temporary plugin folder.
 */
package me.hope.odmgear;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The combat, titan and projectile jobs J18, J24, J26 and J29, and the rules they rest on. */
class CombatJobsTest {
    @TempDir
    Path dir;

    /** A joined operator with the blade gear equipped and the blades unsheathed. */
    private Harness armed(String... settings) throws Exception {
        Harness h = Harness.withGearOn(dir, settings);
        // Per GearMovementTest, key 4 draws blades and finishes after 16 ticks, so the tick wait
        // lets the draw complete before the first swing.
        h.run("slot 4", "tick 16", "wait 120");
        return h;
    }

    /**
     * This can return null once an entity is gone, which is why later asserts allow either null or
     * dead.
     */
    private LivingEntity entity(Harness h, int id) { return (LivingEntity) h.server.getWorld().getEntityById(id); }

    private int summon(Harness h, String line) {
        h.run(line);
        List<Entity> all = h.server.getWorld().getEntities();
        // Relies on the summoned entity being the last one in the world's list; summoning anything
        // else in the same run would break this.
        return all.get(all.size() - 1).getEntityId();
    }

    private static int model(org.bukkit.inventory.ItemStack item) { return item.getItemMeta().getCustomModelData(); }

    /** Lets the timer spawn a titan beside an adventure-mode player and returns it. */
    private Zombie titan(Harness h) {
        // Three hundred ticks in adventure mode let the spawn timer place a titan; switching back
        // to survival stops more from spawning. findFirst().get() throws if none appeared.
        h.run("gamemode adventure", "tick 300", "gamemode survival");
        return (Zombie) h.server.getWorld().getEntities().stream().filter(e -> "Titan".equals(e.getCustomName())).findFirst().get();
    }

    private void standAt(Harness h, double x, double y, double z) { h.run("tp " + x + " " + y + " " + z + " 0 0"); }

    @Test
    void aSlashAtTheNapeKillsATitanAndElsewhereSlowsIt() throws Exception {
        Harness h = armed();
        Zombie titan = titan(h);
        // The titan's size comes from its scale attribute, which the test expects in the range [4,
        // 10).
        double scale = titan.getAttribute(Attribute.GENERIC_SCALE).getValue();
        assertTrue(scale >= 4 && scale < 10);
        assertEquals(100, titan.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue());
        org.bukkit.Location at = titan.getLocation();
        // Yaw 0 faces +Z, so standing 2 blocks short on Z puts the titan straight ahead at body
        // height, away from the nape.
        standAt(h, at.getX(), at.getY(), at.getZ() - 2);
        h.run("swing");
        assertTrue(titan.hasPotionEffect(PotionEffectType.SLOWNESS));
        assertFalse(titan.isDead());
        // Subtracting 1.62, the player's eye height, puts the eyes at three quarters of the
        // titan's height. For a height of 8 the feet go 4.38 above the titan's base.
        standAt(h, at.getX(), at.getY() + 0.75 * titan.getHeight() - 1.62, at.getZ() - 1);
        String out = h.run("wait 250", "swing");
        assertTrue(titan.isDead());
        // The kill score command has no handler in the harness, so the server's unknown-command
        // reply proves it was dispatched.
        assertTrue(out.contains("Unknown command"), "the kill score command is dispatched");
        h.noErrors();
    }

    @Test
    void anSncNapeIsKilledTheSameWay() throws Exception {
        Harness h = armed();
        int villager = summon(h, "summon zombie_villager 0.5 64 5 - ai");
        int middle = summon(h, "summon bat 0.5 64 5");
        int nape = summon(h, "summon slime 0.5 64 5 - hurtbox");
        // Builds a stack with the hurtbox slime riding the bat and the bat riding the AI zombie
        // villager, so the slime plays the nape. The extra tick lets the mounts settle.
        h.run("ride " + nape + " " + middle, "ride " + middle + " " + villager, "tick");
        String out = h.run("tp 0.5 64 3 0 0", "swing");
        // The hit registers as zero damage. The water breathing effect is what the test checks as
        // the sign that the nape path ran.
        assertTrue(out.contains("SLIME #" + nape + " takes 0.00 damage (ENTITY_ATTACK)"));
        assertTrue(entity(h, nape).hasPotionEffect(PotionEffectType.WATER_BREATHING));
    }

    @Test
    void aSweepDashesDamagesAndWearsTheBlades() throws Exception {
        Harness h = armed();
        int zombie = summon(h, "summon zombie 0.5 64 5.5");
        h.run("swing");
        // A fresh zombie has 20 health, so its remaining health shows the exact sweep damage from
        // ConfigManager.
        assertEquals(20 - ConfigManager.sweepSwordDamage, entity(h, zombie).getHealth());
        assertTrue(h.player().getVelocity().getZ() > 1);
        Player p = h.player();
        // One sweep uses one hit. The loop below spends the remaining six, resetting the zombie
        // and returning the player to the start each time.
        assertEquals(6, p.getInventory().getItemInMainHand().getItemMeta().getPersistentDataContainer().get(Constants.durabilityKey, PersistentDataType.INTEGER));
        for (int hit = 5; hit >= 0; hit--) {
            entity(h, zombie).setHealth(20);
            h.run("tp 0.5 64 0.5 0 0", "wait 250", "swing");
        }
        assertEquals(0, p.getInventory().getItemInMainHand().getItemMeta().getPersistentDataContainer().get(Constants.durabilityKey, PersistentDataType.INTEGER));
        // Model data ending in 4 or more marks broken blades; the double-swing test uses 1 for
        // empty.
        assertTrue(model(p.getInventory().getItemInOffHand()) % 10 >= 4, "broken blades at 0 hits");
    }

    @Test
    void aDoubleSwingThrowsBothBladesOnceOnly() throws Exception {
        Harness h = armed();
        int zombie = summon(h, "summon zombie 0.5 64 20");
        // The trailing Titan word names the zombie so the plugin treats it as a titan.
        int titanId = summon(h, "summon zombie -3 64 20 Titan");
        h.run("swing", "wait 120", "swing");
        assertEquals(20 - ConfigManager.throwSwordDamage, entity(h, zombie).getHealth());
        assertFalse(entity(h, titanId).isDead(), "thrown swords do not kill titans by default");
        assertEquals(1, model(h.player().getInventory().getItemInOffHand()) % 10, "blades are empty");
        h.run("wait 250", "swing", "wait 120", "swing");
        // A second double swing with empty blades must leave the zombie's health unchanged.
        assertEquals(20 - ConfigManager.throwSwordDamage, entity(h, zombie).getHealth(), "nothing thrown with empty blades");
    }

    @Test
    void apGunsFirePelletsAndClickWhenEmpty() throws Exception {
        Harness h = new Harness(dir);
        // Slot 1 holds the AP gear after /odm get. Swapping it into the off hand and returning to
        // slot 0 puts the gun grip in the main hand.
        h.run("join Steve", "op", "/odm get apgear", "slot 1", "swap", "slot 0");
        int zombie = summon(h, "summon zombie 0.5 64 6");
        String out = h.run("swing", "tick 2");
        // split with -1 keeps trailing empty strings, so length minus one counts every occurrence;
        // one shot fires 8 eggs.
        assertEquals(8, out.split("spawned EGG", -1).length - 1);
        String damage = "ZOMBIE #" + zombie + " takes " + ConfigManager.apGunDamage + ".00 damage";
        assertTrue(out.contains(damage));
        // Both split lengths are occurrences plus one, so equal lengths mean each pellet hit
        // produced exactly one damage line.
        assertEquals(out.split("hits ZOMBIE #" + zombie, -1).length, out.split(damage, -1).length, "once per pellet hit");
        assertEquals(1, h.player().getInventory().getItemInMainHand().getItemMeta().getPersistentDataContainer().get(Constants.loadedCartridgesKey, PersistentDataType.INTEGER));
        h.run("swing", "tick 2");
        // The second shot empties the gun, so the third swing plays only the empty-click sound.
        assertTrue(h.run("swing").contains("sound odm.anti_personnel.gun_empty"));
        // Slot 4 starts a reload. The inventory clicks then move the grip out of slot 0 before the
        // 16-tick reload ends.
        h.run("slot 4", "inventory", "click 0 LEFT", "click 9 LEFT", "close", "tick 16");
        assertNull(h.player().getInventory().getItem(0), "a reload whose grip left the hand puts no copy back");
    }

    @Test
    void aThunderSpearSticksPrimesAndExplodes() throws Exception {
        Harness h = armed();
        // The cursor and click steps place spears from slot 2 into the holder at slot 0.
        h.run("/odm get holder", "/odm get thunderspear", "inventory", "cursor 1", "click 0 LEFT", "cursor 2", "click 0 LEFT", "close");
        int zombie = summon(h, "summon zombie 0.5 64 16");
        int shifter = summon(h, "summon zombie 3 64 16 - transform");
        String launch = h.run("swing", "wait 120", "swing");
        assertTrue(launch.contains("spawned SNOWBALL"));
        // Yaw 0 throws toward +Z, so a negative Z velocity is the recoil.
        assertTrue(h.player().getVelocity().getZ() < 0, "recoil pushes the thrower back");
        h.run("tick 8");
        ItemDisplay spear = (ItemDisplay) h.server.getWorld().getEntities().stream().filter(e -> e instanceof ItemDisplay).findFirst().get();
        assertEquals(zombie, spear.getVehicle().getEntityId(), "the spear sticks in the zombie");
        double before = entity(h, shifter).getHealth();
        // A further swing primes the stuck spear, and 21 ticks let it explode.
        String out = h.run("swing", "tick 21");
        assertTrue(out.contains("sound odm.thunder_spear.explode"));
        assertTrue(entity(h, zombie) == null || entity(h, zombie).isDead());
        // The transform tag marks a shifter. It must lose more than 20 health, which is more than
        // a plain zombie's full health.
        assertTrue(entity(h, shifter) == null || entity(h, shifter).getHealth() < before - 20, "shifters take the multiplied damage");
        assertEquals(20, h.player().getHealth(), "the custom_blast fireworks deal no damage");
        h.noErrors();
    }

    @Test
    void aSwingBesideAnotherPlayersAnchorCutsTheWire() throws Exception {
        Harness h = new Harness(dir);
        h.run("join Alex");
        h.equip();
        // Alex's single anchor goes into the one block. Steve then joins and stands a block short
        // of it facing it, so his swing lands beside the anchor.
        h.run("block 0 65 20 STONE", "rightclick", "tick 5", "join Steve", "tp 0.5 64 19 0 0");
        Player alex = Bukkit.getPlayer("Alex");
        assertEquals(1, alex.getPersistentDataContainer().get(Constants.hooksKey, PersistentDataType.INTEGER));
        assertTrue(h.run("swing").contains("sound odm.thunder_spear.wire"));
        // Cutting the wire returns the hook, taking Alex from 1 back to 2.
        assertEquals(2, alex.getPersistentDataContainer().get(Constants.hooksKey, PersistentDataType.INTEGER));
    }

    @Test
    void titansSpawnOnlyNearAdventurePlayersAndAtMostThree() throws Exception {
        Harness h = new Harness(dir);
        h.run("join Steve", "tick 300");
        assertFalse(h.output().contains("spawned ZOMBIE"), "none near a survival player");
        // Eight hundred ticks in adventure mode allow four spawns, yet the count stops at three.
        h.run("gamemode adventure", "tick 200", "tick 200", "tick 200", "tick 200");
        assertEquals(3, h.server.getWorld().getEntities().stream().filter(e -> "Titan".equals(e.getCustomName())).count());
        h.server.getWorld().getEntities().stream().filter(e -> "Titan".equals(e.getCustomName()))
                .forEach(titan -> assertEquals(100, ((LivingEntity) titan).getHealth()));
    }

    @Test
    void titansMostlyIgnoreTargetsAndDieWithoutDropsTakingBatsAlong() throws Exception {
        Harness h = new Harness(dir);
        h.run("join Steve");
        int titan = summon(h, "summon zombie 0.5 64 5 Titan");
        int cancelled = 0;
        // With 200 tries the expected count is about 160. The 130 to 190 window absorbs random
        // spread.
        for (int i = 0; i < 200; i++) if (h.run("target " + titan).contains("targeting was cancelled")) cancelled++;
        assertTrue(cancelled > 130 && cancelled < 190, "about four in five: " + cancelled);
        // The bat hovers just above the titan, where its death is expected to take the bat along.
        int bat = summon(h, "summon bat 0.5 65.5 5");
        String out = h.run("kill " + titan);
        assertTrue(out.contains("ZOMBIE #" + titan + " \"Titan\" died, drops []"), out);
        assertTrue(entity(h, bat) == null || entity(h, bat).isDead());
    }

    @Test
    void projectileHitsFollowThePvpRule() throws Exception {
        Harness h = new Harness(dir, List.of("pvp: false"));
        h.run("join Alex", "tp 0.5 64 8", "join Steve");
        h.equip();
        h.run("rightclick", "tick 3");
        assertEquals(20, Bukkit.getPlayer("Alex").getHealth(), "a hook deals no damage to a player");
        // The second harness uses its own subfolder so the two plugin data folders do not clash.
        Harness ap = new Harness(dir.resolve("ap"), List.of("pvp: false"));
        ap.run("join Alex", "tp 0.5 64 6", "join Steve", "op", "/odm get apgear", "slot 1", "swap", "slot 0");
        assertTrue(ap.run("swing", "tick 2").contains("hits PLAYER #"));
        assertEquals(20, Bukkit.getPlayer("Alex").getHealth(), "a pellet does nothing to a player");
        // Pitch 60 aims the shot down at the ground so the pellets hit a block and not Alex.
        ap.run("look 0 60", "swing");
        assertTrue(ap.run("tick 2").contains("sound odm.anti_personnel.explosion"), "a pellet's hit effect on a block");
    }

    @Test
    void eggsNeverHatchAndLevelsKeepTheExpBarBelowFull() throws Exception {
        Harness h = new Harness(dir);
        h.run("join Steve");
        assertTrue(h.run("egg").contains("Steve's egg lands and does not hatch"));
        // A level set through the plugin stays just short of a full experience bar.
        assertTrue(h.run("level 5").contains("Steve level 5, exp bar 0.99"));
    }
}
