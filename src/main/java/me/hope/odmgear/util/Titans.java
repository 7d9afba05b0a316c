/*
 * Spawns zombie-based titans, drives their ambient behaviour and recognises them later. spawnTitan
 * builds a scaled, silent zombie named "Titan" and starts a repeating task. Until the zombie dies,
 * that task plays roar and footstep sounds and sometimes drops its target. isBuiltInTitan picks
 * such entities out, and getNapeCenterOfBuiltInTitan gives a point above a location, scaled by
 * size.
 */
package me.hope.odmgear.util;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Zombie;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

import static me.hope.odmgear.Constants.*;
import static me.hope.odmgear.ODMGear.getPlugin;

public class Titans {
    // Built-in titan detection and nape location
    public static boolean isBuiltInTitan(Entity entity) {
        // Names are compared ignoring case, so the "Titan" name set by spawnTitan passes whenever
        // titanType is the zombie type.
        return entity.getType() == titanType && entity.getCustomName() != null && entity.getCustomName().equalsIgnoreCase("titan");
    }
    public static Location getNapeCenterOfBuiltInTitan(Location titanLocation, double titanScale) {
        // add changes and returns the passed Location itself, so the caller's object moves too; at
        // scale 4 the point is 3 blocks up.
        return titanLocation.add(0, 0.75*titanScale, 0);
    }

    public static void spawnTitan(Location location, double size) {
        World world = location.getWorld();
        if (world == null) {return;}
        double chance = ODMUtils.getDoubleRandom(0.0, 1.0);
        // About one spawn in ten gets a lightning effect, which is visual only and deals no
        // damage.
        if (chance < 0.1) {
            world.strikeLightningEffect(location);
        }

        Zombie titan = world.spawn(location, Zombie.class);
        // Silencing mutes the zombie's own sounds; the titan sounds below come from
        // world.playSound and still play.
        titan.setSilent(true);
        titan.setCustomName("Titan");
        // Below size 6 the zombie is forced to be an adult.
        if (size < 6) {
            titan.setAdult();
        }
        AttributeInstance scaleAttribute = titan.getAttribute(Attribute.GENERIC_SCALE);
        AttributeInstance speedAttribute = titan.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED);
        AttributeInstance healthAttribute = titan.getAttribute(Attribute.GENERIC_MAX_HEALTH);

        if (scaleAttribute != null) {
            scaleAttribute.setBaseValue(size);
        }

        if (healthAttribute != null) {
            // Max health is raised before setHealth, since setting health above the current
            // maximum is rejected.
            healthAttribute.setBaseValue(100.0);
            titan.setHealth(100.0);
        }

        if (speedAttribute != null) {
            speedAttribute.setBaseValue(0.45);
        }

        EntityEquipment equipment = titan.getEquipment();
        if (equipment != null) {
            // Setting every slot replaces any gear the zombie spawned with, and only the helmet
            // slot gets an item.
            equipment.setHelmet(new ItemStack(Material.STONE_BUTTON));
            equipment.setBoots(new ItemStack(Material.AIR));
            equipment.setChestplate(new ItemStack(Material.AIR));
            equipment.setLeggings(new ItemStack(Material.AIR));
            equipment.setItemInMainHand(new ItemStack(Material.AIR));
        }

        // The first run comes after 20 ticks and later runs every 10 ticks, so each 20% roar roll
        // happens twice a second.
        new BukkitRunnable() {
            @Override
            public void run() {
                // The dead check is the only thing that stops this repeating task.
                if (titan.isDead()) {
                    cancel();
                    return;
                }
                if (ODMUtils.getDoubleRandom(0.0, 1.0) < 0.2) {
                    titanRoar(world, titan.getEyeLocation());
                }
                if (ODMUtils.getDoubleRandom(0.0, 1.0) < 0.1) {
                    titan.setTarget(null);
                }
                // A squared speed above 0.01 means moving faster than 0.1 blocks per tick, so idle
                // titans make no footsteps.
                if (titan.getVelocity().lengthSquared() > 0.01) {
                    titanStep(world, titan.getLocation());
                }
            }
        }.runTaskTimer(getPlugin(), 20L, 10L);
    }

    // Titan sounds
    private static void titanRoar(World world, Location location) {
        world.playSound(location, "entity.villager.no", 1.0f, 0.0f);
        world.playSound(location, "entity.warden.roar", 2.0f, 0.4f);
        world.playSound(location, "entity.husk.ambient", 2.0f, 0.6f);
        world.playSound(location, "entity.ghast.ambient", 2.0f, 0.2f);
        world.playSound(location, "entity.warden.angry", 1.0f, 0.6f);
    }

    private static void titanStep(World world, Location location) {
        world.playSound(location, "entity.polar_bear.step", 3.0f, 0.1f);
        world.playSound(location, "entity.hoglin.step", 1.0f, 0.1f);
        world.playSound(location, "entity.warden.heartbeat", 5.0f, 0.0f);
    }
}
