/*
 * Spawns blood-coloured particle bursts at a location in three strengths, built from nether wart
 * item particles, falling lava drips and, for the large spread, block fragments. Each method
 * returns without effect when the location has no world.
 */
package me.hope.odmgear.util;

import me.hope.odmgear.Constants;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.ItemStack;

public class BloodEffects {

    /**
     * Plays a little burst of blood
     *
     * @param location
     *      The location to spawn the blood at
     */
    public static void bloodAnimation(Location location) {
        World world = location.getWorld();
        if (world == null)
            return;

        // Location.add changes the caller's object, so passing the same Location twice stacks the
        // lift, for example y 64 becomes 65 and then 66.
        location.add(0, 1, 0);
        // The arguments are count, x/y/z spread, speed and item data, and the final true forces
        // the particles to show to distant players.
        world.spawnParticle(Constants.itemParticle, location, 50, 0.2, 0.2, 0.2, 0.1, new ItemStack(Material.NETHER_WART), true);
        world.spawnParticle(Constants.itemParticle, location, 50, 0.2, 0.2, 0.2, 0.12, new ItemStack(Material.NETHER_WART_BLOCK), true);
        world.spawnParticle(Particle.FALLING_LAVA, location, 50, 0.2, 0.2, 0.2, 0, null, true);
    }

    /**
     * Plays a large spread of blood
     *
     * @param location
     *      The location to spawn the blood at
     */
    public static void bigBloodAnimation(Location location) {
        World world = location.getWorld();
        if (world == null)
            return;

        location.add(0, 1, 0);
        BlockData blockData = Material.NETHER_WART_BLOCK.createBlockData();
        BlockData redNetherBricksData = Material.RED_NETHER_BRICKS.createBlockData();

        world.spawnParticle(Constants.itemParticle, location, 50, 0.2, 0.2, 0.2, 0.25, new ItemStack(Material.NETHER_WART), true);
        world.spawnParticle(Constants.itemParticle, location, 50, 0.2, 0.2, 0.2, 0.2, new ItemStack(Material.NETHER_WART_BLOCK), true);
        world.spawnParticle(Particle.FALLING_LAVA, location, 50, 0.2, 0.2, 0.2, 0, null, true);
        // Block particles get a full one-block spread and no speed, scattering fragments around
        // the body.
        world.spawnParticle(Constants.blockParticle, location, 20, 1, 1, 1, blockData);
        world.spawnParticle(Constants.blockParticle, location, 20, 1, 1, 1, redNetherBricksData);
    }

    public static void hugeBloodExplosion(Location location) {
        World world = location.getWorld();
        if (world == null)
            return;

        // This method uses the location as given, and its speeds of up to 1.2 throw particles far
        // wider than the other two bursts.
        world.spawnParticle(Constants.itemParticle, location, 100, 0.1, 0.5, 0.1, 0.5, new ItemStack(Material.NETHERRACK), true);
        world.spawnParticle(Constants.itemParticle, location, 350, 0.2, 0.2, 0.2, 0.7, new ItemStack(Material.NETHER_WART), true);
        world.spawnParticle(Constants.itemParticle, location, 450, 0.2, 0.2, 0.2, 1.2, new ItemStack(Material.NETHER_WART_BLOCK), true);
        // Lava drips spread four blocks each way, covering a large area around the point.
        world.spawnParticle(Particle.FALLING_LAVA, location, 250, 4, 4, 4, 0, null, true);
    }
}
