/*
 * Manages thunder spears carried on gear items: attaching a holder and spears from an inventory
 * click, firing a spear, flying it, sticking it into a mob and blowing it up. The spear count
 * lives in the item's PersistentDataContainer, and the item's custom model data is shifted by
 * fixed steps so the model matches what is attached. A fired spear is three linked entities: a
 * snowball that moves, an item display riding it as the visible model, and an invisible bat that
 * serves as the wire end leashed to the shooter. Tick tasks drive the flight and the fuse. They
 * coordinate through the "primed_spear" scoreboard tag, custom names built from the shooter's
 * UUID, and whether the wire bat has been removed.
 */
package me.hope.odmgear.util;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import me.hope.odmgear.ConfigManager;
import me.hope.odmgear.Constants;
import me.hope.odmgear.ODMGear;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.SoundCategory;
import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Bat;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

/**
 * All members are static and the class holds no fields, so every piece of state lives on items
 * (persistent data, model data) or on spawned entities (tags, names).
 */
public class ThunderSpears {

    /**
     * ATTACHING ITEMS
     */
    public static void attachHolder(ItemStack clickedItem, ItemStack cursorItem, Player player) {
        World world = player.getWorld();
        Location playerLoc = player.getLocation();
        ItemMeta meta = clickedItem.getItemMeta();
        // An item without meta cannot carry the tag, so nothing is attached and the cursor stack
        // is left untouched.
        if (meta == null) return;

        PersistentDataContainer data = meta.getPersistentDataContainer();
        // Only the presence of the holder key matters; its boolean value is never read in this
        // class.
        if (data.has(Constants.thunderSpearHolderNamespacedKey)) {
            //holder is already attached
            ActionBarUtils.displayColoredActionBar(player, "This item already has a Thunder Spear Holder!", "#b71900");
            Sounds.attachFailSound(player);
        } else {
            data.set(Constants.thunderSpearHolderNamespacedKey, PersistentDataType.BOOLEAN, true);
            // A holder adds 100 to custom model data and each attached spear adds 10, so a base of
            // 7 with a holder and two spears becomes 127.
            addHolderToModel(meta);
            // The whole cursor stack is used up, not one item, so a stack of holders is consumed
            // by a single attach.
            cursorItem.setAmount(0); //attach
            ActionBarUtils.displayColoredActionBar(player, "Thunder Spear Holder was attached!", "#ffdd99");
            world.playSound(playerLoc,"odm.thunder_spear.attach", 0.7f, 2f);
            world.playSound(playerLoc,"odm.anti_personnel.gun_empty", 1, 0.5f);
        }
        // The meta edits only take effect once set back on the clicked item; this runs on both the
        // success and the refusal branch.
        clickedItem.setItemMeta(meta);
    }



    public static void attachThunderSpear(ItemStack clickedItem, ItemStack cursorItem, Player player) {
        Location playerLoc = player.getLocation();
        ItemMeta meta = clickedItem.getItemMeta();
        if (meta == null) return;

        PersistentDataContainer data = meta.getPersistentDataContainer();
        // Spears can only be added after a holder tag is present; otherwise the player gets a
        // refusal message and sound.
        if (data.has(Constants.thunderSpearHolderNamespacedKey)) {
            if (data.has(Constants.thunderSpearsNamespacedKey)) {
                //spear tag is already present
                increaseAttachedSpears(meta, cursorItem, data, player, playerLoc);
            } else {
                //has holder but not spear tag. fix
                data.set(Constants.thunderSpearsNamespacedKey, PersistentDataType.INTEGER, 0);
                // Starting the count at 0 lets the shared path below add the first spear exactly
                // like later ones.
                increaseAttachedSpears(meta, cursorItem, data, player, playerLoc);
            }
        } else {
            ActionBarUtils.displayColoredActionBar(player, "This item needs a Thunder Spear Holder to carry Thunder Spears!", "#b71900");
            Sounds.attachFailSound(player);
        }
        // increaseAttachedSpears only edits meta and its container, so this write-back is what
        // stores the new count and model.
        clickedItem.setItemMeta(meta);
    }

    /**
     * Precondition: data must be meta's own container, and the caller must set meta back on the
     * item afterwards. Items lacking the attachable property are left unchanged, with no message
     * or sound.
     */
    public static void increaseAttachedSpears(ItemMeta meta, ItemStack cursorItem, PersistentDataContainer data, Player player,Location playerLoc) {
        int currentSpears = data.getOrDefault(Constants.thunderSpearsNamespacedKey, PersistentDataType.INTEGER, 0);
        if (ODMItems.hasProperty(meta, Constants.thunderSpearsAttachableKey)) {
            // Without a stored limit an item holds one spear; with max 2 and current 1 one more is
            // added, then at current 2 further attempts are refused.
            int maxSpears = data.getOrDefault(Constants.maxThunderSpearsKey, PersistentDataType.INTEGER, 1);
            if (currentSpears < maxSpears) {
                data.set(Constants.thunderSpearsNamespacedKey, PersistentDataType.INTEGER, currentSpears + 1);//add spear
                addThunderSpearToModel(meta);
                ActionBarUtils.displayColoredActionBar(player, "Thunder Spear was attached!", "#ffdd99");
                player.getWorld().playSound(player.getLocation(), "odm.thunder_spear.attach", 0.5f, 1f);
                // Consumes one spear of the cursor stack for the one attached spear.
                cursorItem.setAmount(cursorItem.getAmount() - 1); //attach
                // Refreshes the player's ODM displays so the new spear count shows at once.
                ODMMessages.odmDisplays(player);
            } else {
                ActionBarUtils.displayColoredActionBar(player, "You can't attach any more Thunder Spears to this item!", "#b71900");
                Sounds.attachFailSound(player);
            }
        }
    }

    /**
     * Shifts the model by the holder step of 100; no method in this class subtracts it again.
     */
    private static void addHolderToModel(ItemMeta meta) {
        int cmd = meta.getCustomModelData();
        meta.setCustomModelData(cmd + 100);
    }

    private static void addThunderSpearToModel(ItemMeta meta) {
        int cmd = meta.getCustomModelData();
        meta.setCustomModelData(cmd + 10);
    }

    /**
     * Reverses one addThunderSpearToModel; called when a spear is launched so the model shows one
     * spear fewer.
     */
    private static void removeThunderSpearFromModel(ItemMeta meta) {
        int cmd = meta.getCustomModelData();
        meta.setCustomModelData(cmd - 10);
    }


    /**
     * LAUNCHING THUNDER SPEARS
     */
    //Return true if player launched thunder spear
    public static boolean tryLaunchingSpears(Player player, ItemStack mainHandItem, ItemStack offHandItem) {
        //try the main hand first, then the offhand
        boolean launchMain = thunderSpearLaunchWrapper(mainHandItem, player);
        // At most one spear fires per call: the offhand is tried only when the main hand had none
        // to launch.
        if (launchMain) return true;
        return thunderSpearLaunchWrapper(offHandItem, player);
    }

    /**
     * Sums the spear counts of both hands; an empty hand or an item without the spear tag adds 0.
     */
    public static int getTotalSpears(Player player) {
        ItemStack mainhandItem = player.getInventory().getItemInMainHand();
        ItemStack offhandItem = player.getInventory().getItemInOffHand();

        ItemMeta mainHandMeta = mainhandItem.getItemMeta();
        ItemMeta offHandMeta = offhandItem.getItemMeta();

        int mainhandSpears = 0;
        int offhandSpears = 0;

        //check if has spears
        if (mainHandMeta != null) {
            mainhandSpears = getSpearsFromMeta(mainHandMeta);
        }
        if (offHandMeta != null) {
            offhandSpears = getSpearsFromMeta(offHandMeta);
        }
        return mainhandSpears + offhandSpears;
    }

    private static int getSpearsFromMeta(ItemMeta meta) {
        PersistentDataContainer data = meta.getPersistentDataContainer();
        if (data.has(Constants.thunderSpearsNamespacedKey)) {
            int currentSpears = data.getOrDefault(Constants.thunderSpearsNamespacedKey, PersistentDataType.INTEGER, 0);
            // A negative stored count is treated as zero so it cannot lower the other hand's
            // total.
            return Math.max(currentSpears, 0);
        }
        return 0;
    }

    /**
     * Returns true only when a spear was taken from this item and fired; the count is lowered and
     * stored before any entity is spawned.
     */
    public static boolean thunderSpearLaunchWrapper(ItemStack item, Player player) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;
        PersistentDataContainer data = meta.getPersistentDataContainer();
        //check if has spears
        if (data.has(Constants.thunderSpearsNamespacedKey)) {
            int currentSpears = data.getOrDefault(Constants.thunderSpearsNamespacedKey, PersistentDataType.INTEGER, 0);
            if (currentSpears>0) {
                //attempt to launch
                data.set(Constants.thunderSpearsNamespacedKey, PersistentDataType.INTEGER, currentSpears-1); //decrease
                removeThunderSpearFromModel(meta);
                // Nothing else in this method writes meta back, so the lowered count and model are
                // stored here.
                item.setItemMeta(meta);

                Entity[] projectiles = thunderSpearSpawn(player);
                // These casts rely on the fixed order of the array built by thunderSpearSpawn:
                // snowball, wire bat, item display.
                Snowball launchedSpear = (Snowball) projectiles[0];
                Bat spearWire = (Bat) projectiles[1];
                ItemDisplay spearModel = (ItemDisplay) projectiles[2];
                // The assault property only changes the colours of the shot burst and the flight
                // trail.
                boolean assaultType = ODMItems.hasProperty(meta, Constants.assaultTypeKey);
                thunderSpearShoot(player, launchedSpear, spearWire, spearModel, assaultType);
                thunderSpearShootEffects(player, assaultType);
                ODMMessages.odmDisplays(player);
                //succesful
                return true;
            }
        }
        //didnt find any spears
        return false;
    }




    /**
     * THUNDER SPEARS FLYING, EXPLODING
     */
    private static void thunderSpearShoot(Player player, Snowball spear, Bat spearWire, ItemDisplay spearModel, boolean assaultGear) {
        Location startLoc = player.getLocation();
        // Direction is fixed at launch, so the spear flies straight along where the player looked.
        // Per-tick velocity is direction times 2 times the config speed; a speed of 1.5 gives 3
        // blocks per tick.
        Vector vector = startLoc.getDirection().multiply(2);
        double finalSpearSpeed = ConfigManager.thunderSpearSpeed;
        new BukkitRunnable() {
            int i = 0;
            // Set when flight ends at tick 25 or when the snowball dies; after that the task no
            // longer forces velocity or draws the trail.
            boolean stopped = false;  // FLAG stops spear

            @Override
            public void run() {
                // Tick 200 (10 seconds at 20 ticks per second) is the final clean-up: a spear that
                // never exploded is stopped and blown up with the fuse, and the wire bat is
                // removed.
                if (i == 200) {
                    cancel();
                    //make sure the spear is stopped
                    if (!stopped) {
                        thunderSpearStop(spear, spearWire);
                    }
                    //wire still exists, so the spear hasn't exploded yet
                    if (!spearWire.isDead()) {
                        thunderSpearExplosion(spear, spearModel, false);
                    }
                    spearWire.remove();
                }


                //travel too far
                if ((spear.getLocation().distanceSquared(startLoc) > 2500) && (!spearModel.getScoreboardTags().contains("primed_spear"))) {
                    spearModel.addScoreboardTag("primed_spear");
                    thunderSpearExplosion(spear, spearModel, false);
                    // Removing the wire here also tells the tick-200 check that the explosion has
                    // already started.
                    spearWire.remove();
                }


                if (!stopped) {
                    thunderSpearTrail(spearModel, assaultGear);
                    //set velocity
                    spear.setVelocity(vector.clone().multiply(finalSpearSpeed));
                    // The bat gets the same velocity so the wire end keeps pace with the spear.
                    spearWire.setVelocity(spear.getVelocity());

                    // Flight lasts at most 25 ticks; at 3 blocks per tick the 50-block limit above
                    // is passed before then.
                    if ((i == 25) || (spear.isDead())) {
                        stopped = true;

                        player.getWorld().playSound(spearModel.getLocation(), "odm.thunder_spear.hit", 3, 1);
                        thunderSpearStop(spear, spearWire);
                        //check if flagged explosion
                        if (spear.getScoreboardTags().contains("primed_spear")) {
                            thunderSpearExplosion(spear, spearModel, true);
                            cancel();
                        }
                    }
                }
                i++;
            }
        }.runTaskTimer(ODMGear.getPlugin(), 0, 1);
    }

    /**
     * Freezes the wire bat and moves it onto the snowball, so the wire ends where the spear
     * stopped.
     */
    private static void thunderSpearStop(Snowball spear, Bat spearWire) {
        spearWire.setAI(false);
        spearWire.teleport(spear);
    }


    private static Entity[] thunderSpearSpawn(Player player) {
        Location startLoc = player.getEyeLocation(); //start from eyes
        Vector vector = startLoc.getDirection(); //direction of player face
        // add and multiply change startLoc and vector in place, so the spawn point is the eye
        // position moved 3 blocks along the look direction.
        Location spawnLocation = startLoc.add(vector.multiply(3));

        Snowball snowball = player.getWorld().spawn(spawnLocation, Snowball.class);
        snowball.setCustomName("thunder_spear");
        snowball.setShooter(player);

        ItemDisplay itemDisplay = player.getWorld().spawn(spawnLocation, ItemDisplay.class);
        Bat spearWire = player.getWorld().spawn(spawnLocation, Bat.class);
        // The bat is silent, invisible and takes no damage, so only the leash shows as the wire
        // and the bat survives until it is removed on purpose.
        spearWire.setSilent(true);
        spearWire.setInvulnerable(true);
        spearWire.setInvisible(true);
        // stickSpearIntoMob finds the owner's wire by this name.
        spearWire.setCustomName(player.getUniqueId() + "_spear_wire");

        // Riding the snowball makes the display follow it with no velocity of its own;
        // stickSpearIntoMob later finds the display among the snowball's passengers.
        snowball.addPassenger(itemDisplay);
        itemDisplay.setItemStack(thunderSpearProjectile());
        itemDisplay.setGravity(false);
        itemDisplay.setItemDisplayTransform(ItemDisplay.ItemDisplayTransform.HEAD);
        // The display name is the owner's UUID plus "_display". getSpearOwner cuts this suffix
        // off, and stickSpearIntoMob swaps it for "_spear_wire" to find the matching bat.
        itemDisplay.setCustomName(player.getUniqueId() + "_display");
        //leash the two together
        PacketUtils.leashTwoEntities(player, spearWire);


        //  rotate hook to align with move direction
        float yaw = player.getLocation().getYaw();
        float pitch = player.getLocation().getPitch();
        // Copying the player's yaw and pitch points the model along the flight direction.
        itemDisplay.setRotation(yaw, pitch);


        return new Entity[] {snowball, spearWire, itemDisplay};
    }


    /**
     * Builds the item shown on the display. Model data starts at 410, and increaseSpearCMD raises
     * it during the fuse. Returns null only when the material yields no meta.
     */
    private static ItemStack thunderSpearProjectile() {
        ItemStack item = new ItemStack(Constants.odmSupplyItemsMaterial); //this is where we style the projectile
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return null;
        }
        meta.setCustomModelData(410); //Model for spear
        item.setItemMeta(meta);
        return item;
    }


    /**
     * EXPLOSIONS AND IMPACTS
     */
    public static void thunderSpearPrime(ItemDisplay thunderSpearItemDisplay) {
        //spear from primed projectile, we're not explode immediately
        thunderSpearItemDisplay.addScoreboardTag("primed_spear");

        //attempt to get vehicle
        Entity vehicle = thunderSpearItemDisplay.getVehicle();
        // Tagging the carrying snowball hands the blast to the flight task, which explodes it with
        // no fuse once the spear stops. Without a snowball vehicle, the display explodes by itself
        // after the fuse.
        if (vehicle == null) { //cant locate vehicle, so we explode the display directly
            thunderSpearExplosion(null, thunderSpearItemDisplay, false);
        } else if (vehicle instanceof Snowball) {
            vehicle.addScoreboardTag("primed_spear");
        } else {
            //the vehicle is not a snowball, lol
            thunderSpearExplosion(null, thunderSpearItemDisplay, false);
        }
    }

    /**
     * spear may be null when only the display is known. With immediate set, the prime sound and
     * the 20-tick fuse are skipped.
     */
    public static void thunderSpearExplosion(Snowball spear, ItemDisplay spearProjectile,boolean immediate) {
        // Tagging first marks the display as primed, so the flight task's range check cannot start
        // a second explosion.
        spearProjectile.addScoreboardTag("primed_spear");

        if (immediate) {
            thunderSpearExplosionEffect(spearProjectile);
            if (spear != null) {
                spear.remove();
            }
        } else {
            spearProjectile.getWorld().playSound(spearProjectile.getLocation(), "odm.thunder_spear.prime", 3, 1);
            new BukkitRunnable() {

                int i = 0;
                @Override
                public void run() {
                    // The display's model data rises by one at ticks 5, 10 and 15, for example
                    // from 410 to 413, and the blast follows at tick 20.
                    if ((i == 5) || (i == 10) || (i == 15)) {
                        increaseSpearCMD(spearProjectile);
                    }

                    if (i == 20) {
                        cancel();
                        thunderSpearExplosionEffect(spearProjectile);
                        if (spear != null) {
                            spear.remove();
                        }
                    }
                    i++;
                }
            }.runTaskTimer(ODMGear.getPlugin(), 0, 1);
        }

    }



    /**
     * Returns null when the display has no name or when the owner is not online. Dropping the last
     * 8 characters removes "_display" and leaves the UUID text.
     */
    private static Player getSpearOwner(ItemDisplay spearProjectile) {
        String customName = spearProjectile.getCustomName();
        if (customName == null) {
            return null;
        }
        // strip the "_display" suffix to get the owner's UUID
        String ownerUuid = customName.substring(0, customName.length()-8);
        return Bukkit.getPlayer(UUID.fromString(ownerUuid));
    }

    private static void thunderSpearExplosionEffect(ItemDisplay spearProjectile) {
        //actual explosion after prime, kills nearby entities
        Location explosionCenter = spearProjectile.getLocation();
        World world = explosionCenter.getWorld(); if (world == null) return;
        // The owner can be null, for example after logging out; it is passed on as the attacker
        // for kills and score.
        Player spearOwner = getSpearOwner(spearProjectile);
        //EXPLOSION KILLS ENTITIES

        //sounds and particles
        world.playSound(explosionCenter, "odm.thunder_spear.explode", 4, 1);
        world.playSound(explosionCenter, "entity.lightning_bolt.thunder", 4, 0.2f);


        //Radial launch nearby entities
        Cosmetics.radialSpeedImpulseEffect(explosionCenter, 25);
        thunderSpearDamageMobs(explosionCenter, 20, spearOwner);


        fireworkStorm(explosionCenter);
        Cosmetics.lightFlash(explosionCenter); //very white light flash
        // The material at the exact centre chooses the debris. Solid blocks throw their own
        // particles and water gives a splash. Anything else falls back to the block below, so a
        // blast on a mob above ground still shows debris.
        Material impact = explosionCenter.getBlock().getType();

        if (impact.isSolid()) {
            materialParticlesFlying(world, explosionCenter, impact);
        } else if (impact == Material.WATER) {
            bigSplash(world, explosionCenter);
        } else {
            //didn't hit a block, check for floor material
            //in case explosion occurs from hitting a mob
            Material floor = explosionCenter.getBlock().getRelative(BlockFace.DOWN).getType();
            if (floor.isSolid()) {
                materialParticlesFlying(world, explosionCenter, floor);
            }
        }


        world.spawnParticle(Particle.ITEM, explosionCenter, 50, 0.5, 0.5, 0.5, 1, new ItemStack(Material.MUD), true);
        world.spawnParticle(Particle.DUST_PILLAR, explosionCenter, 40, 0.5, 0.5, 0.5, 0.5, Material.MUD.createBlockData(), true);
        world.spawnParticle(Particle.EXPLOSION, explosionCenter, 1, 0, 0, 0, 1, null, true);//small white puff
        world.spawnParticle(Particle.FLASH, explosionCenter, 2, 3, 3, 3, 1, null, true);
        world.spawnParticle(Particle.GUST_EMITTER_LARGE, explosionCenter, 1, 0, 0, 0, 1, null, true);
        world.spawnParticle(Particle.SCULK_CHARGE_POP, explosionCenter, 80, 3, 3, 3, 0.5, null, true);
        world.spawnParticle(Particle.TRIAL_SPAWNER_DETECTION, explosionCenter, 100, 1, 1, 1, 0.7, null, true);
        world.spawnParticle(Particle.CAMPFIRE_SIGNAL_SMOKE, explosionCenter, 70, 1, 1, 1, 0.01, null, true);
        world.spawnParticle(Particle.SQUID_INK, explosionCenter, 50, 2, 2, 2, 0.3, null, true);
        world.spawnParticle(Particle.SQUID_INK, explosionCenter, 50, 2, 2, 2, 0.7, null, true);
        world.spawnParticle(Particle.LARGE_SMOKE, explosionCenter, 50, 3, 3, 3, 0.5, null, true);

        // Block damage happens only when griefing is enabled in config, as a normal world
        // explosion of power 3.
        if (ConfigManager.thunderSpearGriefing) {
            world.createExplosion(explosionCenter, 3f);
        }

        // The display is removed last because its location is the explosion centre used by every
        // effect above.
        spearProjectile.remove();
    }

    private static void bigSplash(World world, Location explosionCenter) {
        world.spawnParticle(Particle.CLOUD, explosionCenter, 30, 0.0, 0.0, 0.0, 0.6, null, true);
        world.spawnParticle(Particle.SPLASH, explosionCenter, 100, 3, 3, 3, 1, null, true);
        world.spawnParticle(Particle.ITEM, explosionCenter, 300, 0.5, 0.5, 0.5, 1, new ItemStack(Material.BLUE_STAINED_GLASS), true);
        world.spawnParticle(Particle.DUST_PILLAR, explosionCenter, 250, 0.5, 0.5, 0.5, 0.5, Material.WATER.createBlockData(), true);
        world.playSound(explosionCenter, "entity.player.splash.high_speed", SoundCategory.BLOCKS, 3, 0.7f);
    }

    private static void materialParticlesFlying(World world, Location impactLoc, Material impactMaterial) {
        world.spawnParticle(Particle.ITEM, impactLoc, 100, 0.5, 0.5, 0.5, 1, new ItemStack(impactMaterial), true);
        world.spawnParticle(Particle.DUST_PILLAR, impactLoc, 70, 0.5, 0.5, 0.5, 0.5, impactMaterial.createBlockData(), true);
    }


    /**
     * Ten bursts in total: five stacked on the centre and five at offsets from
     * ODMUtils.getRandom(-5, 5) on each axis.
     */
    private static void fireworkStorm(Location explosionCenter) {
        for (int i=0; i<5; i++) {
            Cosmetics.fireworkBurst(explosionCenter, 253,190, 21);
        }
        for (int i=0; i<5; i++) {
            Location randomLoc = explosionCenter.clone().add(ODMUtils.getRandom(-5, 5), ODMUtils.getRandom(-5, 5), ODMUtils.getRandom(-5, 5));
            Cosmetics.fireworkBurst(randomLoc, 255, 185, 30);
        }
    }

    /**
     * Durations are in ticks: nausea 6 seconds, weakness 12 seconds, blindness under one second.
     * All use amplifier 1 (level II), are ambient, and show no particles or icon.
     */
    private static void explosionPotionsAndEffects(LivingEntity livingEntity) {
        livingEntity.addPotionEffect(new PotionEffect(PotionEffectType.NAUSEA, 120, 1, true, false, false));
        livingEntity.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 240, 1, true, false, false));
        livingEntity.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 15, 1, true, false, false));
        BloodEffects.bigBloodAnimation(livingEntity.getLocation());

        if (livingEntity instanceof Player victim) {
            // Players are also given a flash that only they can see.
            flashPlayer(victim);
        }
    }



    /**
     * Moves the spear display from the snowball onto the hit mob. The spear owner's wire bats within
     * 5 blocks are then teleported to it every tick until the bat or the mob is dead.
     */
    public static void stickSpearIntoMob(Snowball launchedSpear, LivingEntity hitEntity) {

        // The spear snowball's display passenger is the one added in thunderSpearSpawn.
        List<Entity> projectileCarrying = launchedSpear.getPassengers();
        for (Entity thunderSpearItemDisplay : projectileCarrying) {
            if (thunderSpearItemDisplay instanceof ItemDisplay) {
                // Mounting the display on the hit entity makes the model move with the mob from
                // now on.
                hitEntity.addPassenger(thunderSpearItemDisplay);


                // Only bats within a 5-block box of the display are searched, so a wire farther
                // away is not tied to the mob.
                List<Entity> entities = thunderSpearItemDisplay.getNearbyEntities(5, 5, 5);
                for (Entity entity : entities) {
                    if (entity instanceof Bat bat) {
                        if (bat.getCustomName() == null) continue;
                        // The names match only for a wire spawned by the same player as this
                        // display.
                        if (bat.getCustomName().equals(thunderSpearItemDisplay.getCustomName().replace("_display", "_spear_wire"))) { //found wire
                            //wire follows the spear until the wire or mob dies
                            new BukkitRunnable() {
                                public void run() {
                                    if (bat.isDead() || hitEntity.isDead()) cancel();
                                    bat.teleport(thunderSpearItemDisplay);
                                }
                            }.runTaskTimer(ODMGear.getPlugin(), 0, 1);
                        }
                    }
                }

            }
        }
    }


    /**
     * The search box reaches range blocks each way, but full effects apply only within 9 blocks
     * (3*3), checked as a squared distance against 81. An entity 12 blocks away gives 144 > 81 and
     * is only affected if it is a shifter or a built-in titan.
     */
    private static void thunderSpearDamageMobs(Location explosionCenter, int range, Player attacker) {
        /**
         * RADIAL DAMAGE LOGIC
         */
        int actualRadius = 3*3;
        World world = explosionCenter.getWorld(); if (world == null) return;
        Collection<Entity> nearbyEntities = world.getNearbyEntities(explosionCenter, range, range, range, x -> x instanceof LivingEntity);
        for (Entity damagedEntity : nearbyEntities) {
            if (!(damagedEntity instanceof LivingEntity)) return;
            //determine reactions to damage
            if (explosionCenter.distanceSquared(damagedEntity.getLocation()) > actualRadius * actualRadius) {
                //shifters only take radial damage
                if (damagedEntity.getScoreboardTags().contains("transform")) {
                    // Transformed shifters beyond the inner radius are hurt only when PvP is on,
                    // with damage falling off with distance.
                    if (!ConfigManager.pvp) continue;
                    radialDamage((LivingEntity)damagedEntity, explosionCenter, ConfigManager.thunderSpearDamage);
                } else if (Titans.isBuiltInTitan(damagedEntity)) {
                    //kill titan
                    Sounds.titanDeathSound((LivingEntity) damagedEntity);
                    Sounds.titanSlashedSound((LivingEntity) damagedEntity);
                    Cosmetics.titanSmoke(damagedEntity, attacker);
                    BloodEffects.bigBloodAnimation(damagedEntity.getLocation());

                    ((LivingEntity) damagedEntity).setHealth(0);
                    // Each titan killed here adds one kill to the attacker's score.
                    FightingUtils.addKillScore(attacker);
                }
                continue;
            }




            //too close for comfort
            //snc nape kill
            if (FightingUtils.isSncNape(damagedEntity)) {
                // Inside the inner radius, SnC napes die outright and score a kill, while SnC
                // zombie villagers are only stunned.
                FightingUtils.killSncNape((LivingEntity) damagedEntity, attacker);
                BloodEffects.hugeBloodExplosion(damagedEntity.getLocation());
                FightingUtils.addKillScore(attacker);
            }
            //check for non-snc nape entity
            else if (FightingUtils.isSncZombieVillager(damagedEntity)) {
                FightingUtils.stunTitan((LivingEntity) damagedEntity);
                BloodEffects.hugeBloodExplosion(damagedEntity.getLocation());
                continue;
            } else {
                // Bats are skipped, and this includes the invisible wire bats.
                if (damagedEntity instanceof Bat) {
                    continue;
                }
                if (damagedEntity instanceof ArmorStand) {
                    continue;
                }
                //normal living entity take damage
                if (damagedEntity instanceof Player) {
                    // Players inside the radius are hurt only when PvP is enabled.
                    if (!ConfigManager.pvp) continue;
                }
                // Everything else in range takes distance-scaled damage, then knockback, then
                // status effects and blood.
                radialDamage((LivingEntity)damagedEntity, explosionCenter, ConfigManager.thunderSpearDamage);
                radialKnockback((LivingEntity)damagedEntity, explosionCenter, ConfigManager.thunderSpearKnockback);
                explosionPotionsAndEffects((LivingEntity)damagedEntity);
            }
        }


    }





    /**
     * SHOOTING EFFECTS
     */
    private static void thunderSpearShootEffects(Player player, boolean assaultType) {
        World world = player.getWorld();
        Location location = player.getLocation();

        int[] rgb = new int[]{255, 209, 111};
        if (assaultType) {
            // Standard shots burst in warm yellow; assault shots use teal.
            rgb = new int[] {135, 254, 230};
        }

        Cosmetics.fireworkBurst(location, rgb[0], rgb[1], rgb[2]);
        Cosmetics.speedEffectImpulse(player);
        // Recoil is applied at the moment of the shot, alongside the burst effects.
        pushbackRecoil(player);
        world.spawnParticle(Particle.CLOUD, location, 5, 0.0, 0.0, 0.0, 0.01, null, true);
        world.spawnParticle(Particle.WHITE_ASH, location, 10, 0.0, 0.0, 0.0, 0.01, null);
        world.spawnParticle(Particle.SWEEP_ATTACK, location, 1, 0.0, 0.0, 0.0, 1, null, true);

        world.spawnParticle(Particle.CRIMSON_SPORE, location, 10, 0.0, 0.0, 0.0, 0.01, null);

        world.spawnParticle(Particle.SCULK_CHARGE_POP, location, 10, 0.0, 0.0, 0.0, 0.1, null, true);
        world.spawnParticle(Particle.SMOKE, location, 5, 0.0, 0.0, 0.0, 0.01, null);

        world.playSound(location, "odm.thunder_spear.shoot", 2.0f, 1.0f);
    }


    /**
     * Runs on every flight tick. The final true on most particle calls forces them to show to
     * players at long range.
     */
    private static void thunderSpearTrail(ItemDisplay spearProjectile, boolean assaultType) {
        Location flyingLoc = spearProjectile.getLocation();
        World world = flyingLoc.getWorld(); if (world == null) return;

        // Two RGB triples: the start and end colours of the dust transition, drawn at size 3.
        int[] rgb = new int[] {255, 234, 99, 255, 144, 19};
        if (assaultType) {
            rgb = new int[] {126, 248, 235, 140, 134, 227};
        }

        Particle.DustTransition transition = new Particle.DustTransition(
                Color.fromRGB(rgb[0], rgb[1], rgb[2]),
                Color.fromRGB(rgb[3], rgb[4], rgb[5]), 3.0f
        );

        world.spawnParticle(Particle.DUST_COLOR_TRANSITION, flyingLoc, 5, 0.0, 0.0, 0.0, 1, transition, true);
        world.spawnParticle(Particle.CAMPFIRE_COSY_SMOKE, flyingLoc, 1, 0.0, 0.0, 0.0, 0.005, null, true);
        world.spawnParticle(Particle.ELECTRIC_SPARK, flyingLoc, 1, 0.0, 0.0, 0.0, 0.005,null , true);
        world.spawnParticle(Particle.END_ROD, flyingLoc, 1, 0.05, 0.05, 0.05, 0.1, null, true);
        world.spawnParticle(Particle.CLOUD, flyingLoc, 1, 0.0, 0.0, 0.0, 0.005, null, true);
        world.spawnParticle(Particle.SCULK_CHARGE_POP, flyingLoc, 1, 0.0, 0.0, 0.0, 0.1, null, true);

    }


    private static void pushbackRecoil(Player player) {
        Location playerLoc = player.getLocation();
        Vector lookingDirection = playerLoc.getDirection().multiply(-1);
        // Adds velocity opposite the look direction, scaled by the config recoil; with a recoil of
        // 1 the push has length 1 on top of the current motion.
        player.setVelocity(player.getVelocity().add(lookingDirection.multiply(ConfigManager.thunderSpearRecoil)));
    }






    /**
     * EXPLOSION MODEL STUFF
     */


    private static void increaseSpearCMD(ItemDisplay spearProjectile) {
        // The changed stack must be set back on the display for the new model to show.
        ItemStack item = spearProjectile.getItemStack();
        if (item == null) return;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;

        meta.setCustomModelData(meta.getCustomModelData() + 1);

        item.setItemMeta(meta);
        spearProjectile.setItemStack(item);
    }





    /**
     * MISC UTILITY METHODS
     */
    public static void radialDamage(LivingEntity targetEntity, Location explosionCenter, double damage) {
        // Transformed shifters take the base damage times the config multiplier before distance is
        // applied.
        if (targetEntity.getScoreboardTags().contains("transform")) {
            damage *= ConfigManager.thunderSpearShifterDamageMultiplier;
        }
        // Damage is divided by distance, so a base of 30 gives 15 at 2 blocks and 60 at 0.5
        // blocks, rising sharply near the centre.
        targetEntity.damage(damage/explosionCenter.distance(targetEntity.getLocation()));
    }


    public static void radialKnockback(LivingEntity entity, Location center, double strength) {
        // Normalising the offset from the centre makes strength alone set the push length,
        // whatever the distance.
        Vector direction = entity.getLocation().toVector().
                subtract(center.toVector()).
                normalize();
        entity.setVelocity(entity.getVelocity().add(direction.multiply(strength)));
    }



    private static void flashPlayer(Player player) {
        // The player-only spawnParticle shows this flash to the affected player alone, without the
        // force flag.
        player.spawnParticle(Particle.FLASH, player.getLocation(), 5, 0, 0, 0, 1, null, false);
    }

}
