/*
 * Handles projectile landings for the gear. Arrows named with a player's UUID are grappling hooks,
 * while eggs and snowballs are told apart by their custom names. A hook hit spawns an invisible,
 * AI-less bat at the hit point, leashes it to the player and starts a task that runs every tick.
 * That task pulls the player whenever they are farther away than the rope length stored on the
 * bat. Each task ends when its bat is dead. The entity variant also drags the target and gives a
 * hook back when the target dies.
 */
package me.hope.odmgear.listeners;

import java.util.Objects;
import java.util.UUID;

import me.hope.odmgear.ConfigManager;
import me.hope.odmgear.Constants;
import me.hope.odmgear.ODMGear;
import me.hope.odmgear.util.BloodEffects;
import me.hope.odmgear.util.Cosmetics;
import me.hope.odmgear.util.ODMUtils;
import me.hope.odmgear.util.PacketUtils;
import me.hope.odmgear.util.Sounds;
import me.hope.odmgear.util.ThunderSpears;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.SoundCategory;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.AbstractArrow;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Bat;
import org.bukkit.entity.Egg;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class HookHitListener implements Listener {

    @EventHandler
    public void onHookHit(ProjectileHitEvent e) {
        // leashes are created when a hook hits something
        if (e.getEntity() instanceof Arrow arrow) { // hook hit something
            String arrowName = arrow.getCustomName(); // get the name of the arrow, should be the player's uuid
            if (arrowName == null) {
                return;
            }
            // The arrow's custom name must parse as a UUID, because fromString throws on anything
            // else. If the owner is not online, handling stops.
            Player player = Bukkit.getPlayer(UUID.fromString(arrowName));

            if (player == null) {
                return;
            }

            // make arrow non-pickupable and persistent
            arrow.setPickupStatus(AbstractArrow.PickupStatus.DISALLOWED);
            arrow.setPersistent(true);

            Block hitBlock = e.getHitBlock();
            if (hitBlock != null) { // hit a block
                // A block hit takes priority. Otherwise the hit entity is passed on, and it may be
                // null.
                hookHitBlockLogic(hitBlock, e.getHitBlockFace(), player);
            } else { // hit an entity
                hookHitEntityLogic(e.getHitEntity(), player);
            }

        } else { // other projectiles hit
            otherProjectilesHitLogic(e.getEntity(), e.getHitEntity(), e.getHitBlock(), e.getHitBlockFace());
        }
    }

    /*
    handles hitting eggs and snow balls
     */
    public static void otherProjectilesHitLogic(Entity projectile, Entity victim, Block hitBlock, BlockFace hitBlockFace) {
        if (projectile instanceof Egg egg) {

            String eggName = egg.getCustomName();
            if (eggName == null) {
                return;
            }

            if (hitBlock != null && hitBlockFace != null) {
                // Steps two blocks out from the hit face, so the effect is placed in front of the
                // surface rather than inside it.
                Location location = hitBlock.getRelative(hitBlockFace).getRelative(hitBlockFace).getLocation();

                if (eggName.contains("ap_pellet")) {
                    Cosmetics.apShotHit(location, hitBlock);
                }
            } else if (victim != null) {
                if (eggName.contains("ap_pellet")) {
                    if (victim instanceof LivingEntity livingEntity) {

                        // Living entities named Titan (any case) take no pellet damage and show no
                        // effect.
                        if (livingEntity.getCustomName() != null) { // don't damage entities named Titan
                            if (livingEntity.getCustomName().equalsIgnoreCase("Titan")) {
                                return;
                            }
                        }
                        if (livingEntity instanceof Player && !ConfigManager.pvp) {
                            return;
                        }
                        Cosmetics.apShotHit(livingEntity.getEyeLocation(), null);
                        Location entityLoc = livingEntity.getLocation();

                        BloodEffects.bloodAnimation(entityLoc);
                        Sounds.bloodFallSound(entityLoc);
                        // Damage is credited to the egg's shooter.
                        livingEntity.damage(ConfigManager.apGunDamage, (Entity) egg.getShooter());
                        livingEntity.setNoDamageTicks(0); //allow immediate follow up shot
                    }
                }
            }
        } else if (projectile instanceof Snowball snowball) {
            String snowballName = snowball.getCustomName();
            if (snowballName == null) {
                return;
            }

            // The name only has to contain thunder_spear. Spears that hit a block or a non-living
            // entity do nothing here.
            if (snowballName.contains("thunder_spear")) {
                if (victim instanceof LivingEntity livingEntity) {
                    ThunderSpears.stickSpearIntoMob(snowball, livingEntity);
                }
            }
        }
    }

    /*
    creates an invisible entity and slowly pulls the player to the position of said entity
     */
    private static void hookHitBlockLogic(Block hitBlock, BlockFace blockFace, Player player) {

        // Returns quietly on missing input, so no bat is spawned and no task is started.
        if (player == null) {
            return;
        }

        if (hitBlock == null) {
            return;
        }

        if (blockFace == null) {
            return;
        }

        // The anchor is the centre of the block next to the hit face. For example, a hit on the
        // top of the block at (10, 64, 5) anchors at (10.5, 65.5, 5.5).
        Location hitLoc = hitBlock.getRelative(blockFace).getLocation().add(0.5, 0.5, 0.5);

        Bat bat = spawnBat(hitLoc, player, "odm.hook_impact");

        Cosmetics.hookAnimation(hitLoc, hitBlock); // gear hook hitting block to pull from

        Cosmetics.lightFlash(hitLoc); // flash from hook hitting the object

        // The rope length is stored as a squared distance plus 1 and compared against squared
        // distances. For example, a hit from 10 blocks away stores 101, so the rope stays slack up
        // to about 10.05 blocks.
        double distanceSquared = player.getLocation().distanceSquared(bat.getLocation()) + 1; // leave some leniency

        //set length pdc
        PersistentDataContainer batContainer = bat.getPersistentDataContainer();
        batContainer.set(Constants.lengthKey, PersistentDataType.DOUBLE, distanceSquared);

        new BukkitRunnable() {
            // Swing strength starts at 2, giving a sideways push of 0.1. Each taut tick lowers it
            // by 0.025, so the push fades after about 80 taut ticks.
            double i = 2;

            @Override
            public void run() {
                if (bat.isDead()) { //cancel if ded
                    cancel();
                } else {
                    double length = distanceSquared; // length of the rope
                    if (player.isGliding() && player.getFallDistance() > 1) {
                        Cosmetics.smallJetCosmetics(player);
                    }
                    if (batContainer.has(Constants.lengthKey, PersistentDataType.DOUBLE)) { // get the length pdc
                        // The length is re-read from the bat every tick, so changing the stored
                        // value changes the rope while the task is running.
                        length = batContainer.get(Constants.lengthKey, PersistentDataType.DOUBLE);
                    }
                    if (player.getLocation().distanceSquared(bat.getLocation()) > length) { // rope not in slack
                        player.addPotionEffect(Constants.slowFallingEffect); // grant slow falling effect
                        final Vector ropeVector = bat.getLocation().toVector().subtract(player.getLocation().toVector()).normalize(); //vector from player to object
                        final Vector direction = player.getLocation().getDirection(); //player facing direction
                        Vector rotationAxis = direction.crossProduct(new Vector(0, 1, 0)); //rotation axis
                        // Turning the rope direction about 90° around an axis that is
                        // perpendicular to both the look direction and vertical gives a sideways
                        // swing component.
                        Vector swingVector = ropeVector.clone().rotateAroundAxis(rotationAxis, -1.57); //rotate vector 90degrees around axis

                        // The swing push and a 0.1 pull toward the anchor are added on top of the
                        // current velocity, so the effect builds up over the taut ticks.
                        player.setVelocity(player.getVelocity().add(swingVector.multiply(0.05 * i)).add(ropeVector.multiply(0.1))); //add vector

                        player.playSound(player.getLocation(), "odm.wire_tension", SoundCategory.MASTER, 1, 1);

                        if (i >= 0.025) {
                            i -= 0.025;
                        }
                    }
                    // 14400 is 120 squared, matching the squared distance.
                    if (player.getLocation().distanceSquared(bat.getLocation()) > 14400) { // 120 blocks away fail safe
                        ODMUtils.retractHooks(player, 150);
                    }
                }
            }
        }.runTaskTimer(ODMGear.getPlugin(), 0, 1);
    }

    /*
    pulls the player toward the hooked entity and the entity toward the player
     */
    public static void hookHitEntityLogic(Entity entity, Player player) {

        // Only living entities get a rope. Null or non-living hits spawn nothing.
        if (player == null) {
            return;
        }

        World world = player.getWorld();

        if (entity instanceof LivingEntity targetEntity) {
            Bat bat = spawnBat(targetEntity.getEyeLocation(), player, "odm.hook_impact_body");

            // Unlike a block hook, no +1 slack is added here.
            double distanceSquared = player.getLocation().distanceSquared(bat.getLocation());

            //set length pdc
            PersistentDataContainer batContainer = bat.getPersistentDataContainer();
            batContainer.set(Constants.lengthKey, PersistentDataType.DOUBLE, distanceSquared);

            new BukkitRunnable() {
                public void run() {
                    // cancel() only stops later runs, so the rest of this tick's checks still run.
                    if (bat.isDead()) { //cancel if ded
                        cancel();
                    }
                    // With pvp off, a hook on a player is retracted on every tick.
                    if (targetEntity instanceof Player && !ConfigManager.pvp) {
                        ODMUtils.retractHooks(player, 150);
                    }
                    if (targetEntity.isDead()) {
                        cancel(); //cancel if target entity is ded
                        // The bat's name holds the owner's UUID, which spawnBat set.
                        Player hookOwner = Bukkit.getPlayer(UUID.fromString(Objects.requireNonNull(bat.getCustomName())));
                        if (hookOwner != null) {
                            PersistentDataContainer hookOwnerPDC = hookOwner.getPersistentDataContainer();
                            int hooks = hookOwnerPDC.get(Constants.hooksKey, PersistentDataType.INTEGER);
                            hookOwnerPDC.set(Constants.hooksKey, PersistentDataType.INTEGER, hooks + 1); //add a hook back
                            world.playSound(player.getLocation(), "odm.hook_retract", SoundCategory.MASTER, 1f, 1f);
                            if (player.isGliding()) {
                                PacketUtils.removeElytraWithDelay(player);
                            }
                        }

                        bat.remove(); //kill bat
                    } else {
                        // The rope direction is computed before the bat moves to the target's
                        // current eyes, so it uses the bat's position from the last tick.
                        final Vector ropeVector = bat.getLocation().toVector().subtract(player.getLocation().toVector()).normalize(); //vector from player to object

                        bat.teleport(targetEntity.getEyeLocation());
                        double length = distanceSquared; // length of the rope
                        if (player.isGliding()) {
                            Cosmetics.smallJetCosmetics(player);
                        }
                        if (batContainer.has(Constants.lengthKey, PersistentDataType.DOUBLE)) { // get the length pdc
                            length = batContainer.get(Constants.lengthKey, PersistentDataType.DOUBLE);
                        }
                        if (player.getLocation().distanceSquared(bat.getLocation()) > length) { // rope not in slack
                            player.addPotionEffect(Constants.slowFallingEffect); // grant slow falling effect

                            // The player is pulled 0.1 per taut tick toward the bat.
                            player.setVelocity(player.getVelocity().add(ropeVector.clone().multiply(0.1))); //add vector to player

                            player.playSound(player.getLocation(), "odm.wire_tension", SoundCategory.MASTER, 1, 1);

                            // Titans and bats are never dragged, and other targets are only
                            // dragged while they are below the player.
                            if (targetEntity.getType() != Constants.titanType && !(targetEntity instanceof Bat)) {
                                if (targetEntity.getLocation().getY() < player.getLocation().getY()) {
                                    targetEntity.addPotionEffect(Constants.slowFallingEffect); // grant slow falling effect to target
                                    // This replaces the target's velocity with a vector of
                                    // length 0.1 pointing toward the player.
                                    targetEntity.setVelocity(ropeVector.multiply(-0.1)); //add vector to enemies
                                }
                            }
                        }
                        // 10000 is 100 squared.
                        if (player.getLocation().distanceSquared(bat.getLocation()) > 10000) { // 100 blocks away fail safe
                            ODMUtils.retractHooks(player, 150);
                        }
                    }
                }
            }.runTaskTimer(ODMGear.getPlugin(), 0, 1);
        }
    }

    /**
     * Creates the rope anchor: an AI-less, silent, invulnerable, invisible bat at the given
     * location. It is named with the owner's UUID so the entity task can find the owner later,
     * then leashed to the player through PacketUtils. The given impact sound plays at the anchor
     * for everyone nearby, and the tighten sound plays only to the player.
     */
    public static Bat spawnBat(Location location, Player player, String sound) {
        World world = player.getWorld();

        Bat bat = world.spawn(location, Bat.class);
        bat.setAI(false);
        bat.setSilent(true);
        bat.setInvulnerable(true);
        bat.setCustomName(String.valueOf(player.getUniqueId()));
        bat.setInvisible(true);

        PacketUtils.leashTwoEntities(player, bat);

        world.playSound(bat.getLocation(), sound, SoundCategory.MASTER, 1, 1);
        player.playSound(player.getLocation(), "odm.wire_tighten", SoundCategory.MASTER, 1, 1);

        return bat;
    }
}
