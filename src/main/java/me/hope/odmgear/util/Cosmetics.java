/*
 * Produces the visual, sound and item feedback for ODM gear actions: particles, sounds and brief
 * speed potions for hook ejection, jets, landings, titan strikes and shots, plus blade and
 * cartridge state changes that are stored in custom model data. Every method is static, and the
 * one piece of shared state is a reusable PotionEffect. Blade state changes go through
 * setBladesState, which swaps the last decimal digit of each grip's model data for
 * BladeState.cmdEnding and writes both grips with ODMUtils.setGripCMD. Dropped props get an
 * infinite pickup delay and a ticks-lived value near the default 6000-tick item despawn age, so
 * they disappear soon after landing.
 */
package me.hope.odmgear.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.Random;

import me.hope.odmgear.ConfigManager;
import me.hope.odmgear.Constants;
import me.hope.odmgear.ODMGear;

import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.SoundCategory;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class Cosmetics {
    /**
     * Speed at amplifier 2 (level III) for only 2 ticks, marked ambient and shown with no
     * particles and no icon, so it acts as a short, invisible burst; one instance is shared by
     * every call.
     */
    private static final PotionEffect speedImpulseEffect = new PotionEffect(PotionEffectType.SPEED, 2, 2, true, false, false);

    public static void speedEffectImpulse(Player player) {
        player.addPotionEffect(speedImpulseEffect);
    }

    /**
     * The search area is a box reaching radius blocks along each axis, not a sphere; the filter
     * keeps only players, and the loop's type check guards the cast.
     */
    public static void radialSpeedImpulseEffect(Location location, int radius) {
        World world = location.getWorld();
        if (world == null) {
            return;
        }
        Collection<Entity> players = world.getNearbyEntities(location, radius, radius, radius,
                x -> x instanceof Player);

        for (Entity player : players) {
            if (player instanceof Player) {
                speedEffectImpulse((Player) player);
            }
        }
    }

    public static void ejectCosmetics(Player player, Location batLocation) {
        // The sound pitch varies slightly between 0.99 and 1.15 so repeated ejects do not sound
        // identical.
        float pitch = (float) ODMUtils.getDoubleRandom(0.99, 1.15);
        player.getWorld().playSound(player.getLocation(), "odm.hook_eject", SoundCategory.MASTER, 2, pitch);

        // Unit vector from the player's feet toward the bat location; the streak particles below
        // travel along it.
        Vector playerToBat = batLocation.toVector().subtract(player.getLocation().toVector()).normalize();

        // The emitter starts 0.55 blocks above the feet and 1.5 blocks ahead along the look
        // direction; getDirection returns a fresh vector each time, so multiplying it leaves the
        // player untouched.
        Location location = player.getLocation().add(0, 0.55, 0).add(player.getLocation().getDirection().multiply(1.5));
        // Rotating the look direction by -1.57 rad (about a quarter turn) about the Y axis and
        // scaling by 0.33 shifts the emitter a third of a block to one side of the view.
        location = location.add(player.getLocation().getDirection().rotateAroundY(-1.57).multiply(0.33));

        World world = player.getWorld();

        world.spawnParticle(Particle.SCULK_CHARGE_POP, location, 5, 0D, 0D, 0D, 0.3);
        world.spawnParticle(Constants.smokeParticle, location, 1, 0D, 0D, 0D, 0.1);
        // With a count of 0, Bukkit treats the three offsets as a motion direction and the extra
        // value as speed, so this fires one fast end rod along playerToBat.
        world.spawnParticle(Particle.END_ROD, location, 0, playerToBat.getX(), playerToBat.getY(), playerToBat.getZ(), 100d);

        speedEffectImpulse(player);

        double random = ODMUtils.getRandom(0, 1);
        if (random < 0.4) {
            // Location.add mutates location, so in this 40% case the streak particles below also
            // start displaced by the player's velocity.
            world.spawnParticle(Particle.SWEEP_ATTACK, location.add(player.getVelocity()), 1);
        }

        // Ten particles of each kind leave along playerToBat at speeds 0, 0.2, ... 1.8, which
        // spreads them into a trail instead of a single point.
        for (int i = 0; i < 10; i++) {
            world.spawnParticle(Constants.smokeParticle, location, 0, playerToBat.getX(), playerToBat.getY(), playerToBat.getZ(), 0.2 * i);
            world.spawnParticle(Particle.CRIT, location, 0, playerToBat.getX(), playerToBat.getY(), playerToBat.getZ(), 0.2 * i);
            world.spawnParticle(Particle.END_ROD, location, 0, playerToBat.getX(), playerToBat.getY(), playerToBat.getZ(), 0.2 * i);
        }
    }

    public static void titanSmoke(Entity titan, Player player) {
        // Only entities of Constants.titanType get smoke; the cast on the next line relies on that
        // type being a LivingEntity.
        if (titan.getType() != Constants.titanType) {
            return;
        }
        Location location = ((LivingEntity) titan).getEyeLocation();

        World world = location.getWorld();
        if (world == null) {
            return;
        }

        // With no player the smoke drifts 0.1 upward per step; otherwise each step follows the
        // unit vector of the player's velocity.
        Vector vector = new Vector(0, 0.1, 0);
        if (player != null) {
            vector = player.getVelocity().normalize();
        }
        world.spawnParticle(Particle.CLOUD, location, 200, 0.2, 0.2, 0.2, 0.2);
        // Five steps walk the eye location along the vector and widen the cloud each time, e.g.
        // the fifth step emits 50 particles with a spread of 1.0 on each axis.
        for (int i = 1; i < 6; i++) {
            location.add(vector);
            world.spawnParticle(Particle.CLOUD, location, 10 * i, 0.2 * i, 0.2 * i, 0.2 * i, 0.1);
        }
    }

    public static void titanKillFlash(Player player) {
        // Spawned through the player rather than the world, so only that player sees the flash,
        // one block in front of the eyes.
        player.spawnParticle(Particle.FLASH, player.getEyeLocation().add(player.getLocation().getDirection()), 3);
    }

    /**
     * strikeLoc is advanced in place ten times along the player's velocity direction, so the
     * caller's Location ends up about ten blocks away afterwards.
     */
    public static void titanNapeSlashBlood(Location strikeLoc, Player player) {
        World world = player.getWorld();
        BlockData blockData = Material.NETHER_WART_BLOCK.createBlockData();
        BlockData blockData2 = Material.RED_NETHER_BRICKS.createBlockData();

        world.spawnParticle(Constants.itemParticle, strikeLoc, 50, 0.5, 0.5, 0.5, new ItemStack(Material.NETHER_WART_BLOCK));
        Vector vector = player.getVelocity().normalize();
        for (int i = 1; i < 11; i++) {
            strikeLoc.add(vector);
            // The spread grows with the step, from 0.7 at i=1 to 2.5 at i=10, fanning the blood
            // out along the path.
            world.spawnParticle(Particle.FALLING_LAVA, strikeLoc, 50, 0.5 + 0.2 * i, 0.5 + 0.2 * i, 0.5 + 0.2 * i);
            world.spawnParticle(Constants.itemParticle, strikeLoc, 7, 0.1, 0.1, 0.1, 1.0, new ItemStack(Material.NETHER_WART_BLOCK));
            world.spawnParticle(Constants.blockParticle, strikeLoc, 20, 1.0, 1.0, 1.0, blockData);
            world.spawnParticle(Constants.blockParticle, strikeLoc, 20, 1.0, 1.0, 1.0, blockData2);
        }
    }

    public static void hookAnimation(Location location, Block targetBlock) {
        World world = location.getWorld();
        if (world == null) {
            return;
        }
        world.spawnParticle(Particle.SCULK_CHARGE_POP, location, 5, 0D, 0D, 0D, 0.3);
        world.spawnParticle(Particle.CRIMSON_SPORE, location, 2, 0D, 0D, 0D, 0.25);
        world.spawnParticle(Constants.blockParticle, location, 10, 0D, 0D, 0D, 1D, targetBlock.getBlockData());
        // Item-crack particles need an item form of the block, so block types with none get only
        // block dust.
        if (targetBlock.getType().isItem()) {
            world.spawnParticle(Constants.itemParticle,
                    location, 10, 0D, 0D, 0D, 0.15, new ItemStack(targetBlock.getType()), true);
        }
    }

    public static void hookPullOut(Location location, Block targetBlock) {
        World world = location.getWorld();
        if (world == null) {
            return;
        }
        // Only plain AIR falls back to stone dust; every other type, including other air variants,
        // uses the target block's own data.
        if (targetBlock.getType() == Material.AIR) {
            world.spawnParticle(Constants.blockParticle,
                    location, 8, 0D, 0D, 0D, 1D, Material.STONE.createBlockData());
        } else {
            world.spawnParticle(Constants.blockParticle,
                    location, 8, 0D, 0D, 0D, 1D, targetBlock.getBlockData());
        }
    }

    public static void apShotCosmetics(Player player) {
        // The muzzle puff appears one block in front of the player's eyes.
        Location location = player.getEyeLocation().add(player.getLocation().getDirection());
        World world = location.getWorld();
        if (world == null) {
            return;
        }
        world.spawnParticle(Particle.CAMPFIRE_COSY_SMOKE, location, 2, 0D, 0D, 0D, 0.01);
        world.spawnParticle(Constants.smokeParticle, location, 2, 0D, 0D, 0D, 0.1);
    }

    public static void apShotHit(Location location, Block block) {
        World world = location.getWorld();
        if (world == null) {
            return;
        }
        // The two chances are drawn independently: an explosion in half of the hits, a flash in
        // one fifth, both forced so distant players see them.
        if (ODMUtils.chance(0.5)) {
            world.spawnParticle(Constants.explosionParticle, location, 1, 0, 0, 0, 1, null, true);
        }
        if (ODMUtils.chance(0.2)) {
            world.spawnParticle(Particle.FLASH, location, 1, 0D, 0D, 0D, 1, null, true);
        }
        world.spawnParticle(Particle.CAMPFIRE_COSY_SMOKE, location, 2, 0, 0, 0, 0.03);
        world.spawnParticle(Particle.SCULK_CHARGE_POP, location, 50, 0, 0, 0, 0.5);
        world.playSound(location, "odm.anti_personnel.explosion", SoundCategory.MASTER, 2, 1);
    }

    public static void lightFlash(Location location) {
        World world = location.getWorld();
        if (world == null) {
            return;
        }
        // A torch item is dropped with an infinite pickup delay; ticks-lived 5998 places it two
        // ticks short of the default 6000-tick despawn age, so it vanishes almost at once.
        Item lightItem = world.dropItem(location, new ItemStack(Material.TORCH));
        lightItem.setPickupDelay(Integer.MAX_VALUE);
        lightItem.setTicksLived(5998);
        lightItem.setCustomName("light_item");
    }

    public static void surfaceScrape(Player player) {
        // The block directly below the player's feet must be solid for any scrape effect; air
        // below means the player is not touching a surface.
        if (player.getLocation().getBlock().getRelative(BlockFace.DOWN).getType().isAir()) {
            return;
        }
        double pitch = ODMUtils.getDoubleRandom(0.4, 0.7);
        World world = player.getWorld();

        // A low, random 0.4 to 0.7 pitch turns the shear sound into a grinding scrape.
        world.playSound(player.getLocation(), "block.beehive.shear", SoundCategory.NEUTRAL, 1, (float) pitch);
        world.spawnParticle(Particle.SCULK_CHARGE_POP, player.getLocation(), 5, 0.1, 0.1, 0.1, 0.3);

        Material material = player.getLocation().getBlock().getRelative(BlockFace.DOWN).getType();
        // The sound and pops above still play when the surface has no item form; only the item
        // debris is skipped.
        if (!material.isItem()) {
            return;
        }
        world.spawnParticle(Constants.itemParticle, player.getLocation(), 5, 0.1, 0.1, 0.1,
                0.22, new ItemStack(material));
    }

    public static void landParticles(Player player) {
        World world = player.getWorld();
        // Particles use the material under the feet, and landing on air produces nothing.
        Material material = player.getLocation().getBlock().getRelative(BlockFace.DOWN).getType();
        if (material.isAir()) {
            return;
        }
        BlockData blockData = material.createBlockData();

        if (material.isItem()) {
            world.spawnParticle(Constants.itemParticle, player.getLocation(), 25,
                    0, 0, 0, 0.3, new ItemStack(material));
        }
        world.spawnParticle(Constants.blockParticle, player.getLocation(), 25,
                0, 0, 0, 0.5, blockData);
    }

    public static void jetFlyingCosmetics(Player player) {
        World world = player.getWorld();
        world.playSound(player.getLocation(), "odm.jet", SoundCategory.NEUTRAL, 1, 1);
        // Each call refreshes Speed II for 240 ticks, keeping the player boosted while the jet
        // keeps firing.
        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 240, 1, true, false, false));
        for (int i = 0; i < 3; i++) {
            // A fresh location is taken each pass; when not gliding it is raised 0.7 blocks to sit
            // behind the torso.
            Location particleLoc = player.getLocation();
            if (!player.isGliding()) {
                particleLoc.add(0, 0.7, 0);
            }

            // The two add calls mutate the same particleLoc, so the effect particle sits twice as
            // far back as the cloud, e.g. at i=2 the cloud is 0.66 blocks behind and the effect
            // particle 1.32.
            world.spawnParticle(Particle.CLOUD,
                    particleLoc.add(player.getLocation().getDirection().multiply(-0.33 * i)), 2, 0, 0, 0, 0.01, null, true);
            world.spawnParticle(Constants.effectParticle,
                    particleLoc.add(player.getLocation().getDirection().multiply(-0.33 * i)), 1, 0, 0, 0, 0);
        }
    }

    public static void smallJetCosmetics(Player player) {
        World world = player.getWorld();
        // Same jet sound at pitch 2, an octave higher, to mark the smaller thrust.
        world.playSound(player.getLocation(), "odm.jet", SoundCategory.NEUTRAL, 1, 2);
        for (int i = 0; i < 3; i++) {
            Location particleLoc = player.getLocation();
            if (!player.isGliding()) {
                particleLoc.add(0, 0.7, 0);
            }
            // Effect particles sit 0, 0.33 and 0.66 blocks behind the player along the look
            // direction.
            particleLoc = particleLoc.add(player.getLocation().getDirection().multiply(-0.33 * i));

            world.spawnParticle(Constants.effectParticle, particleLoc, 1,
                    0, 0, 0, 0.01, null, true);
        }
    }

    public static void jetSpiral(Player player, int i) {
        World world = player.getWorld();
        world.playSound(player.getLocation(), "odm.jet", SoundCategory.NEUTRAL, 1, 1);
        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 100, 1, true, false, false));
        Vector vertical = new Vector(0, 1, 0);
        // Up crossed with the look direction gives a horizontal vector perpendicular to the view;
        // its length is the cosine of the pitch, so it shrinks as the player looks up or down and
        // reaches zero straight up or down.
        Vector sideways = vertical.crossProduct(player.getLocation().getDirection());
        // Each step of i turns the offset about 0.785 rad (about 45 degrees) around the look axis,
        // so eight consecutive calls trace one turn of the spiral three blocks out.
        sideways.rotateAroundAxis(player.getLocation().getDirection(), 0.785 * i);
        Location particleLoc = player.getLocation().add(sideways.multiply(3));

        world.spawnParticle(Particle.CLOUD, particleLoc, 5, 0D, 0D, 0D, 0.05, null, true);
    }

    public static void retractAnimation(Player player, final int startingFrame) {
        if (!ConfigManager.retractAnimation) {
            return;
        }
        ItemStack helmet = player.getInventory().getHelmet();
        // The animation plays in the head slot, so any helmet other than the animation's own
        // material is moved into the inventory, and whatever does not fit is dropped at the
        // player's feet.
        if (helmet != null && helmet.getType() != Material.HEART_OF_THE_SEA) {
            player.getInventory().setItem(EquipmentSlot.HEAD, new ItemStack(Material.AIR));
            HashMap<Integer, ItemStack> map = player.getInventory().addItem(helmet);
            if (!map.isEmpty())
                for (ItemStack stack : map.values()) {
                    player.getWorld().dropItemNaturally(player.getLocation(), stack);
                }
        }

        new BukkitRunnable() {
            // Frame counter kept in the anonymous runnable so it persists between ticks.
            int i = startingFrame;

            @Override
            public void run() {
                // The timer runs every tick starting at once: with startingFrame 5, model data 5
                // to 15 is shown, the head is cleared at 16 and the task is cancelled at 17;
                // cancel does not end the current run, which still increments i.
                if (i == startingFrame + 12) {
                    cancel();
                }
                if (i <= startingFrame + 10) {
                    ItemStack wire = new ItemStack(Material.HEART_OF_THE_SEA);
                    ItemMeta wireMeta = wire.getItemMeta();
                    // If the meta is null, the stack is still written back and placed without
                    // custom model data.
                    if (wireMeta != null) {
                        wireMeta.setCustomModelData(i);
                    }
                    wire.setItemMeta(wireMeta);
                    player.getInventory().setItem(EquipmentSlot.HEAD, wire);
                }
                if (i == startingFrame + 11) {
                    player.getInventory().setItem(EquipmentSlot.HEAD, new ItemStack(Material.AIR));
                }
                i++;
            }
        }.runTaskTimer(ODMGear.getPlugin(), 0, 1);
    }

    public static void bloodyBlades(Player player) {
        ItemStack mainhandItem = player.getInventory().getItemInMainHand();
        ItemStack offhandItem = player.getInventory().getItemInOffHand();
        ItemMeta offhandMeta = offhandItem.getItemMeta();
        ItemMeta mainhandMeta = mainhandItem.getItemMeta();

        // Both grips need item meta and the gear must be recognised as equipped before model data
        // is read.
        if (offhandMeta == null) return;
        if (mainhandMeta == null) return;
        if (!ODMUtils.gearEquipped(player, mainhandItem, offhandItem)) return;

        int offhandCmd = offhandMeta.getCustomModelData();
        int mainhandCmd = mainhandMeta.getCustomModelData();

        // Only the offhand grip's state decides the transition: intact or already bloody blades
        // become BLOODY, broken ones become BLOODY_BROKEN, and any other state, such as EMPTY, is
        // left as is.
        if (ODMUtils.stateOfBlades(offhandItem) == BladeState.FULL ||
                ODMUtils.stateOfBlades(offhandItem) == BladeState.BLOODY) {
            setBladesState(player, mainhandItem, offhandItem, mainhandCmd, offhandCmd, BladeState.BLOODY);
        } else if (ODMUtils.stateOfBlades(offhandItem) == BladeState.BROKEN ||
                ODMUtils.stateOfBlades(offhandItem) == BladeState.BLOODY_BROKEN) {
            setBladesState(player, mainhandItem, offhandItem, mainhandCmd, offhandCmd, BladeState.BLOODY_BROKEN);
        }
    }

    public static void brokenBlades(Player player) {
        ItemStack mainhandItem = player.getInventory().getItemInMainHand();
        ItemStack offhandItem = player.getInventory().getItemInOffHand();
        ItemMeta offhandMeta = offhandItem.getItemMeta();
        ItemMeta mainhandMeta = mainhandItem.getItemMeta();

        if (offhandMeta == null) return;
        if (mainhandMeta == null) return;
        if (!ODMUtils.gearEquipped(player, mainhandItem, offhandItem)) return;

        int offhandCmd = offhandMeta.getCustomModelData();
        int mainhandCmd = mainhandMeta.getCustomModelData();

        // Intact blades become BROKEN and bloody ones BLOODY_BROKEN; the break sound plays in both
        // branches, even when the state was already broken, but never for other states.
        if (ODMUtils.stateOfBlades(offhandItem) == BladeState.FULL ||
                ODMUtils.stateOfBlades(offhandItem) == BladeState.BROKEN) {
            setBladesState(player, mainhandItem, offhandItem, mainhandCmd, offhandCmd, BladeState.BROKEN);
            playBreakSound(player);
        } else if (ODMUtils.stateOfBlades(offhandItem) == BladeState.BLOODY ||
                ODMUtils.stateOfBlades(offhandItem) == BladeState.BLOODY_BROKEN) {
            setBladesState(player, mainhandItem, offhandItem, mainhandCmd, offhandCmd, BladeState.BLOODY_BROKEN);
            playBreakSound(player);
        }
    }

    private static void playBreakSound(Player player) {
        // player.playSound makes the break audible only to this player.
        player.playSound(player.getLocation(), "item.shield.break", SoundCategory.MASTER, 2, 1);
    }

    public static void dropOldBlades(Player player, ItemStack offhandItem) {
        // Empty grips have nothing to drop, so the method ends before touching either hand.
        if (ODMUtils.stateOfBlades(offhandItem) == BladeState.EMPTY) return;
        World world = player.getWorld();

        ItemStack mainhandItem = player.getInventory().getItemInMainHand();
        ItemMeta offhandMeta = offhandItem.getItemMeta();
        ItemMeta mainhandMeta = mainhandItem.getItemMeta();

        if (offhandMeta == null) return;
        if (mainhandMeta == null) return;

        // The old offhand model data is captured before the state becomes EMPTY, because
        // spawnDroppingBlades needs the previous last digit to pick which blade model falls.
        int offhandCmd = offhandMeta.getCustomModelData();
        int mainhandCmd = mainhandMeta.getCustomModelData();

        setBladesState(player, mainhandItem, offhandItem, mainhandCmd, offhandCmd, BladeState.EMPTY);

        // Two iterations give one dropped blade and one clip-out sound per hand; the impact sound
        // is skipped when the player is high above the ground.
        for (int i = 0; i < 2; i++) {
            spawnDroppingBlades(player, offhandCmd);
            world.playSound(player.getLocation(), "odm.blade.clip_out", SoundCategory.MASTER, 1, 1);
            if (!ODMUtils.highAboveGround(player)) {
                world.playSound(player.getLocation(), "odm.blade.blade_falling", SoundCategory.MASTER, 1, 1);
            }
        }
    }

    public static void setBladeDurability(Player player, ItemStack mainhandItem, int durability) {
        ItemMeta mainMeta = mainhandItem.getItemMeta();
        if (mainMeta != null) {
            PersistentDataContainer mainPDC = mainMeta.getPersistentDataContainer();
            // Durability is stored as an integer in the item's persistent data, then the meta is
            // written back and the stack is placed in the main hand again.
            mainPDC.set(Constants.durabilityKey, PersistentDataType.INTEGER, durability);
            mainhandItem.setItemMeta(mainMeta);
            player.getInventory().setItemInMainHand(mainhandItem);
        }
    }

    /**
     * Only the stack's meta is updated; unlike setBladeDurability, this does not place the stack
     * back into the player's inventory.
     */
    public static void setLoadedCartridges(ItemStack mainhandItem, int amount) {
        ItemMeta mainhandMeta = mainhandItem.getItemMeta();
        if (mainhandMeta != null) {
            PersistentDataContainer mainPDC = mainhandMeta.getPersistentDataContainer();
            mainPDC.set(Constants.loadedCartridgesKey, PersistentDataType.INTEGER, amount);
            mainhandItem.setItemMeta(mainhandMeta);
        }
    }

    public static void dropOldCartridges(Player player, ItemStack offhandItem) {
        World world = player.getWorld();

        ItemStack mainhandItem = player.getInventory().getItemInMainHand();
        ItemMeta offhandMeta = offhandItem.getItemMeta();

        if (offhandMeta == null) return;

        int cmd = offhandMeta.getCustomModelData();
        // Only acts when the offhand model data is exactly 21001: both grips are set to 21002 and
        // two props with model data 150 are dropped.
        if (cmd == 21001) {
            ODMUtils.setGripCMD(player, mainhandItem, offhandItem, 21002, 21002);

            for (int i = 0; i < 2; i++) {
                world.playSound(player.getLocation(), "odm.cartridge.clip_out", SoundCategory.MASTER, 1, 1);

                itemDrop(player, 150);

                if (!ODMUtils.highAboveGround(player)) {
                    world.playSound(player.getLocation(), "odm.cartridge.falling_impact", SoundCategory.MASTER, 1, 1);
                }
            }
        }
    }

    private static void itemDrop(Player player, int cmd) {
        World world = player.getWorld();
        // Props appear one block ahead of the player's feet and inherit 30% of the player's
        // velocity, so they trail the player's motion.
        Location location = player.getLocation().add(player.getLocation().getDirection());
        ItemStack stack = new ItemStack(Constants.odmSupplyItemsMaterial);
        ItemMeta itemMeta = stack.getItemMeta();
        if (itemMeta == null) {
            return;
        }
        itemMeta.setCustomModelData(cmd);
        stack.setItemMeta(itemMeta);
        Item item = world.dropItemNaturally(location, stack);
        item.setVelocity(item.getVelocity().add(player.getVelocity().multiply(0.3)));
        // Ticks-lived 5980 leaves about 20 ticks before the default 6000-tick despawn age, and the
        // maximal pickup delay keeps players from collecting the prop.
        item.setTicksLived(5980);
        item.setPickupDelay(Integer.MAX_VALUE);
    }

    private static void spawnDroppingBlades(Player player, int currentCMD) {
        // The last decimal digit of the grip's model data picks the falling blade model; digits 2
        // to 5 map to 102 to 105, e.g. 11023 drops model 103, and any other digit drops nothing.
        int lastDigit = currentCMD % 10;
        if (lastDigit >= 2 && lastDigit <= 5) {
            itemDrop(player, lastDigit + 100);
        }
    }

    public static void setBladesState(Player player, ItemStack mainhandItem,
                                       ItemStack offhandItem, int mainhandCmd, int offhandCmd, BladeState bladeState) {
        // Integer division then multiplication clears the last digit; with mainhandCmd 11023,
        // offhandCmd 12021 and a cmdEnding of 4, the new values are 11024 and 12024.
        int cmdMainhandBeginning = 10 * (mainhandCmd / 10);
        int cmdOffhandBeginning = 10 * (offhandCmd / 10);
        int cmdEnding = bladeState.cmdEnding;

        int newMainhandCmd = cmdMainhandBeginning + cmdEnding;
        int newOffhandCmd = cmdOffhandBeginning + cmdEnding;

        ODMUtils.setGripCMD(player, mainhandItem, offhandItem, newMainhandCmd, newOffhandCmd);
    }

    public static void thrownBlade(Player player, BladeState bladeState) {
        World world = player.getWorld();

        Vector vector = player.getLocation().getDirection();
        Location location = player.getEyeLocation().add(vector);

        // The thrown blade's model is 100 plus the state's ending digit, the same numbering
        // spawnDroppingBlades uses.
        int cmd = 100 + bladeState.cmdEnding;

        ItemStack stack = new ItemStack(Constants.odmSupplyItemsMaterial);
        ItemMeta meta = stack.getItemMeta();
        if (meta != null) {
            meta.setCustomModelData(cmd);
            // Random's toString is the default class-name-and-hash form, which differs for each
            // new instance, so every thrown blade gets its own display name.
            meta.setDisplayName((new Random()).toString()); // anti-stacking
        }
        stack.setItemMeta(meta);

        Item item = world.dropItemNaturally(location, stack);
        // The item flies at 2.5 times the unit look vector, and ticks-lived 5960 gives it about 40
        // ticks before the default despawn age.
        item.setVelocity(vector.multiply(2.5));
        item.setTicksLived(5960);
        item.setPickupDelay(Integer.MAX_VALUE);
    }

    public static void fireworkBurst(Location location, int r, int g, int b) {
        World world = location.getWorld();
        if (world != null) {
            Firework firework = world.spawn(location, Firework.class);
            firework.setCustomName("custom_blast");
            FireworkMeta fireworkMeta = firework.getFireworkMeta();
            // A single burst-type effect in the given RGB colour; Color.fromRGB rejects components
            // outside 0 to 255.
            fireworkMeta.addEffect(FireworkEffect.builder().with(FireworkEffect.Type.BURST).withColor(Color.fromRGB(r, g, b)).build());
            firework.setFireworkMeta(fireworkMeta);
            // Detonating immediately after spawning produces the burst in place, without a rocket
            // flight.
            firework.detonate();
        }
    }
}
