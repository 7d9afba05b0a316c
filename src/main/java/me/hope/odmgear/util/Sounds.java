/*
 * Plays layered sound effects for titan hits, titan deaths, falling blood, blade swings, gear
 * equipping and failed attachments. Each method stacks several vanilla or custom sound keys at one
 * spot, each with its own volume and pitch.
 */
package me.hope.odmgear.util;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class Sounds {
    public static void titanSlashedSound(LivingEntity titan) {
        World world = titan.getWorld();
        // Sounds are placed 9 blocks above the entity; add changes the fresh Location that
        // getLocation returns, not the titan.
        Location titanLoc = titan.getLocation().add(0,9,0);
        // Volumes above 1.0 let players farther away hear the sound.
        world.playSound(titanLoc, "entity.player.splash", 2.0f, 2.0f);
        world.playSound(titanLoc, "entity.player.splash.high_speed", 2.0f, 2.0f);
        world.playSound(titanLoc, "entity.slime.hurt", 2.0f, 2.0f);
        world.playSound(titanLoc, "block.honey_block.break", 2.0f, 0.5f);
        world.playSound(titanLoc, "entity.warden.tendril_clicks", 2.0f, 2.0f);
    }

    public static void bloodFallSound(Location location) {
        World world = location.getWorld();
        // A Location may have no world, and then nothing is played.
        if (world != null) {
            // The same splash key is played twice, at pitch 2.0 and 1.2, to give a layered hit.
            world.playSound(location, "entity.player.splash", 3.0f, 2.0f);
            world.playSound(location, "entity.player.splash", 3.0f, 1.2f);
            world.playSound(location, "entity.player.splash.high_speed", 2.0f, 2.0f);
            world.playSound(location, "entity.slime.hurt", 3.0f, 2.0f);
            world.playSound(location, "block.honey_block.break", 3.0f, 0.5f);
        }
    }

    public static void titanDeathSound(LivingEntity titan) {
        World world = titan.getWorld();
        Location titanLoc = titan.getLocation().add(0,9,0);
        world.playSound(titanLoc, "entity.cat.death", 3.0f, 0.1f);
        world.playSound(titanLoc, "entity.husk.hurt", 3.0f, 0.4f);
        world.playSound(titanLoc, "entity.ghast.ambient", 3.0f, 0.0f);
        world.playSound(titanLoc, "entity.warden.angry", 3.0f, 0.5f);
        world.playSound(titanLoc, "entity.warden.roar", 3.0f, 0.2f);
    }

    public static void bladeSound(Player player) {
        World world = player.getWorld();
        Location playerLoc = player.getLocation();
        // The custom keys are heard only on clients whose resources define them, while the vanilla
        // keys below play for everyone nearby.
        world.playSound(playerLoc, "custom.metal_slash", 2.0f, 1.0f);
        world.playSound(player.getLocation(), "custom.woosh", 2.0f, 1.0f);
        world.playSound(playerLoc, "entity.villager.work_weaponsmith", 2.0f, 2.0f);
        world.playSound(playerLoc, "entity.player.attack.sweep", 2.0f, 2.0f);
        world.playSound(playerLoc, "entity.player.attack.sweep", 2.0f, 1.4f);
    }

    public static void gearEquipSound(Player player) {
        World world = player.getWorld();
        Location playerLoc = player.getLocation();
        world.playSound(playerLoc, "item.armor.equip_iron", 1.0f, 0.8f);
        world.playSound(playerLoc, "item.armor.equip_chain", 1.0f, 0.5f);
    }

    public static void attachFailSound(Player player) {
        Location location = player.getLocation();
        // Unlike the others, this plays through the player, so only that player hears it.
        player.playSound(location, "item.bundle.insert_fail", 0.5f, 1.2f);
    }
}
