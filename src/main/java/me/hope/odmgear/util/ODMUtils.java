/*
 * Static helpers run a grappling-hook and gas-jet movement system for players, along with the
 * reload and durability handling for blade and cartridge gear held in the hands. Aiming methods
 * turn the player's view into lists of ray-trace results, and the hook-firing methods consume
 * those lists to launch gravity-free arrows trailed by an invisible leashed bat. Reeling, reel-out
 * and retraction then act on nearby bats whose custom name is the player's UUID string. The hook
 * count, the gas, and the jet, reeling and reel-out flags live in the player's persistent data
 * container and are shared by several repeating tasks, so a flag written by one method stops a
 * loop started by another. Static UUID-to-timestamp maps gate jet activation and the out-of-gas
 * feedback.
 */
package me.hope.odmgear.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;

import me.hope.odmgear.ConfigManager;
import me.hope.odmgear.Constants;
import me.hope.odmgear.ODMGear;
import me.hope.odmgear.commands.Training;
import me.hope.odmgear.listeners.ArmSwingListener;
import me.hope.odmgear.listeners.NumberListener;
import me.hope.odmgear.listeners.QListener;

import org.bukkit.ChatColor;
import org.bukkit.FluidCollisionMode;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.SoundCategory;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Bat;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.entity.ZombieVillager;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

/**
 * Holds no instance state: every member is static, and the two maps declared further down are
 * shared by all players' calls and by the scheduled tasks, which the Bukkit scheduler runs on the
 * main server thread.
 */
public class ODMUtils {

    /**
     * Returns a list with exactly one element: the first living entity along the view line that is
     * neither the player nor an armor stand, or null when nothing qualifies. spawnEntityHook
     * treats that null element as a miss and plays the too-far feedback.
     */
    public static List<RayTraceResult> findEntity(Player player) {

        // Find first targeted entity
        RayTraceResult finalRay = null;
        // The ray starts three blocks ahead of the eyes and runs 80 blocks with every hit box
        // grown by 1, so entities hugging the player are skipped while near misses farther out
        // still count.
        RayTraceResult entityRay = player.getWorld()
                .rayTraceEntities(
                        player.getEyeLocation()
                                .add(player.getLocation().getDirection().multiply(3)),
                        player.getLocation().getDirection(), 80, 1,
                        p -> !player.getUniqueId().equals(p.getUniqueId())
                                && (p instanceof LivingEntity) && !(p instanceof ArmorStand));

        // The predicate already demands a LivingEntity; this check also covers a null result and a
        // result that carries no entity.
        if (entityRay != null && entityRay.getHitEntity() != null && entityRay.getHitEntity() instanceof LivingEntity) {
            finalRay = entityRay;
        }

        // Even a single result goes into a list, so the same spawn loop handles single-hook and
        // double-hook aiming.
        final List<RayTraceResult> listOfRays = new ArrayList<>();
        listOfRays.add(finalRay);
        return listOfRays;
    }

    /**
     * Picks a block to hook. It uses the direct view ray when that ray hits a non-passable block,
     * and otherwise searches a grid of points around a spot 60 blocks ahead. The result comes back
     * as a one-element list whose element may be null.
     */
    public static List<RayTraceResult> findTarget(Player player, int radius) {
        // Calculate where the player is looking at
        RayTraceResult finalRay = null;
        // Centre of the fallback search: 60 blocks along the look direction from the eyes. It is
        // only used when the direct ray fails.
        final Location location = player.getEyeLocation().add(player.getLocation().getDirection().multiply(60));
        // With FluidCollisionMode.NEVER the ray passes through water and lava and stops only at
        // blocks, up to 80 blocks away.
        RayTraceResult rayTraceResult = player.getWorld()
                .rayTraceBlocks(player.getEyeLocation(),
                        player.getLocation().getDirection(), 80,
                        FluidCollisionMode.NEVER);

        // Passable blocks such as tall grass are rejected here, which sends the search into the
        // fallback grid.
        if (rayTraceResult != null && rayTraceResult.getHitBlock() != null
                && !rayTraceResult.getHitBlock().isPassable()) {
            finalRay = rayTraceResult;
        } else {

            // Encompassing location with a buffer for a spherical target acquisition area
            for (int x = -radius; x <= radius; x += radius) {
                // Each axis steps from -radius to radius in steps of radius, so it takes only the
                // values -radius, 0 and radius, which gives 27 grid positions. With radius 3 the
                // positions sit 3 blocks apart around the centre block.
                for (int y = -radius; y <= radius; y += radius) {
                    for (int z = -radius; z <= radius; z += radius) {
                        final Location anotherLoc = location.getBlock()
                                .getRelative(x, y, z)
                                .getLocation();
                        // Each ray aims from the eyes toward one grid position and may stop early
                        // at any block in between.
                        RayTraceResult anotherRay = player.getWorld()
                                .rayTraceBlocks(player.getEyeLocation(),
                                        anotherLoc.toVector().subtract(player.getEyeLocation().toVector()), 80, FluidCollisionMode.NEVER);
                        // Every hit overwrites the previous one, so the hit from the last position
                        // in loop order wins (largest x, then y, then z). Passability is not
                        // tested in this branch.
                        if (anotherRay != null && anotherRay.getHitBlock() != null) {
                            finalRay = anotherRay;
                        }
                    }
                }
            }
        }
        // A null element here means that neither the direct ray nor any grid ray hit a block
        // within 80 blocks.
        final List<RayTraceResult> listOfRays = new ArrayList<>();
        listOfRays.add(finalRay);
        return listOfRays;
    }

    /**
     * Fires one hook arrow for each usable block hit in the list. Each shot spends one hook from
     * the player's count and one unit of gas, and starts two tasks: one keeps the leash bat moving
     * with the arrow, the other refunds the hook if the arrow has not stuck after 30 ticks.
     */
    public static void spawnHooks(List<RayTraceResult> listOfRays, Player player) {

        // A null element triggers the too-far sound and message. An empty list, which
        // findDoubleHooks can return, produces no feedback at all.
        for (RayTraceResult rayTraceResult : listOfRays) {
            if (rayTraceResult != null) {
                Block targetBlock = rayTraceResult.getHitBlock();

                // A result without a hit block or hit face, such as an entity hit, is ignored
                // without any feedback.
                if (targetBlock != null && rayTraceResult.getHitBlockFace() != null) {

                    // define basic plugin variables
                    // the location is the one toward which the bat will fly (same as arrow's final
                    // location) and the fake leash entity will collide into
                    World world = player.getWorld();
                    PersistentDataContainer persistentDataContainer = player.getPersistentDataContainer();
                    // The hook count is stored on the player, not on the item. A missing value
                    // counts as 0, which leads to the no-hooks feedback.
                    int hooks = persistentDataContainer.getOrDefault(Constants.hooksKey,
                            PersistentDataType.INTEGER, 0);

                    if (hooks > 0) {

                        // Any gas amount strictly above 0 allows a shot; exactly 0 or a missing
                        // value goes to the out-of-gas branch.
                        if (persistentDataContainer.getOrDefault(Constants.fullGasKey, PersistentDataType.DOUBLE,
                                0d) > 0) {
                            // updating the hooks
                            Block finalBlock = targetBlock.getRelative(rayTraceResult.getHitBlockFace());
                            // The bat target is the neighbouring block on the struck face, on the
                            // side the ray came from, not the hit block itself. It is passed to
                            // the eject cosmetics.
                            final Location batLocation = finalBlock.getLocation();
                            // The hook is spent before the arrow flies; the 30-tick check below
                            // gives it back if the arrow never sticks.
                            hooks--;
                            persistentDataContainer.set(Constants.hooksKey, PersistentDataType.INTEGER, hooks);

                            // launching the hook arrow
                            Arrow arrow = world.spawn(player.getLocation().add(0, 1, 0), Arrow.class);
                            // Without gravity the arrow flies in a straight line to the aim point
                            // instead of dropping over the 80-block range.
                            arrow.setGravity(false);
                            arrow.setDamage(0.5d);
                            arrow.addScoreboardTag("hook");
                            // The custom name carries the player's UUID string. retractHooks finds
                            // the player's arrows by an exact match on this name.
                            arrow.setCustomName(player.getUniqueId().toString());
                            arrow.setShooter(player);

                            // applying velocity to the arrow
                            Vector direction = (rayTraceResult.getHitPosition()
                                    .subtract(player.getLocation().add(0, 1, 0).toVector()))
                                    .normalize();

                            // The direction runs from one block above the feet, where the arrow
                            // spawns, to the exact ray hit position. It is normalised to length 1,
                            // so only the speed factor below sets how fast the arrow moves.
                            double assaultMultiplier = 1.0;
                            ItemStack offhandItem = player.getInventory().getItemInOffHand();
                            if (ODMItems.hasItemIdentifier(offhandItem, "assaultgear")) {
                                assaultMultiplier = 1.5;
                            }
                            // Assault gear in the offhand multiplies the configured anchor speed
                            // by 1.5. For example, an anchor speed of 4 launches the arrow at 6
                            // blocks per tick.
                            arrow.setVelocity(direction.multiply(ConfigManager.anchorSpeed * assaultMultiplier));

                            ODMMessages.odmDisplays(player);

                            // Each shot costs one unit of gas, read afresh from the container at
                            // this point.
                            persistentDataContainer.set(Constants.fullGasKey, PersistentDataType.DOUBLE,
                                    persistentDataContainer.getOrDefault(Constants.fullGasKey,
                                            PersistentDataType.DOUBLE, 0.0d) - 1);

                            // The bat spawns one block above the feet, the same point the arrow
                            // starts from, so the two begin together.
                            final Bat fakeLeash = spawnFakeLeash(player);
                            // Returning here leaves the whole method: any remaining rays in the
                            // list are not processed, and the hook and gas already deducted for
                            // this shot stay deducted.
                            if (fakeLeash == null) return;
                            // From now on the bat copies the arrow's velocity every tick, so the
                            // leash drawn from the player travels with the hook.
                            new BukkitRunnable() {
                                int i = 0;

                                @Override
                                public void run() {
                                    // The task stops after 20 runs (about one second at 20 ticks
                                    // per second) or as soon as the arrow sticks or dies. cancel()
                                    // only prevents future runs, so the rest of this run still
                                    // executes.
                                    if (i == 20 || arrow.isInBlock() || arrow.isDead()) {
                                        this.cancel();
                                        fakeLeash.remove();
                                    }
                                    // constantly apply the arrow's velocity to the bat to make it follow it
                                    fakeLeash.setVelocity(arrow.getVelocity());
                                    i++;
                                }
                            }.runTaskTimer(ODMGear.getPlugin(), 0L, 1L);

                            // cosmetics
                            Cosmetics.ejectCosmetics(player, batLocation);
                            // Reports tutorial step 6 to Training after a block hook has been
                            // fired.
                            Training.moveToNextStep(player, 6);

                            // if the arrow hasn't latched on after a while, remove it and give the hook back
                            new BukkitRunnable() {
                                // Runs once, 30 ticks after launch. An arrow that is by then
                                // neither stuck in a block nor dead counts as a failed latch and
                                // is removed.
                                @Override
                                public void run() {
                                    if (!arrow.isInBlock() && !arrow.isDead()) {

                                        // send "failed hook attempt" message
                                        ODMMessages.failedToLatch(player);

                                        arrow.remove();

                                        // The count is read again because other hooks may have
                                        // been fired or returned during the 30 ticks. The refund
                                        // only happens while the count is below 2, which keeps it
                                        // at or under the two-hook maximum used throughout.
                                        int currentHooks = persistentDataContainer.getOrDefault(Constants.hooksKey,
                                                PersistentDataType.INTEGER, 0);
                                        // disabling more than 2 hooks from being added
                                        // (not possible, but better be safe)
                                        if (currentHooks < 2) {
                                            currentHooks++;
                                            persistentDataContainer.set(Constants.hooksKey, PersistentDataType.INTEGER,
                                                    currentHooks);
                                            // A refunded hook also clears slow falling and plays
                                            // the retract sound, the same steps retractHooks takes
                                            // for a removed bat.
                                            player.removePotionEffect(PotionEffectType.SLOW_FALLING);
                                            world.playSound(player.getLocation(), "odm.hook_retract",
                                                    SoundCategory.MASTER, 1, 1);
                                        }
                                    }
                                }
                            }.runTaskLater(ODMGear.getPlugin(), 30L);

                        } else {

                            // Out-of-gas feedback is throttled per player through
                            // depletionSoundCooldown to at most once every 1500 ms.
                            if (depletionSoundCooldown.containsKey(player.getUniqueId())) {

                                long timeElapsed = System.currentTimeMillis()
                                        - depletionSoundCooldown.get(player.getUniqueId());
                                if (timeElapsed > 1500) {
                                    world.playSound(player.getLocation(), "odm.gas_depleted", SoundCategory.MASTER, 1,
                                            1);

                                    // send "out of gas" message
                                    ODMMessages.outOfGas(player);

                                    depletionSoundCooldown.put(player.getUniqueId(), System.currentTimeMillis());
                                }
                            } else {
                                // A player missing from the map is only seeded with a time 2000 ms
                                // in the past, and nothing plays on this call. The next attempt
                                // therefore passes the 1500 ms check: seeded at t - 2000, a retry
                                // at t + 100 sees 2100 ms elapsed.
                                depletionSoundCooldown.put(player.getUniqueId(), System.currentTimeMillis() - 2000L);
                            }
                        }
                    } else {
                        // This sound is played only to the player, unlike the world sounds used
                        // for shots and retracts.
                        player.playSound(player.getLocation(), "odm.no_hooks", SoundCategory.MASTER, 1, 1);

                        // send "no hooks" message
                        ODMMessages.noHooks(player);
                    }
                }
            } else {
                // Reached when the aim result is null, for example when findTarget found no block
                // within 80 blocks.
                player.playSound(player.getLocation(), "odm.too_far", SoundCategory.MASTER, 1, 1);

                // send "no target found" message
                ODMMessages.tooFar(player);
            }
        }
    }

    /**
     * Uses the same launch sequence as spawnHooks, but for an entity hit. The arrow aims at the
     * target's location at the moment of firing, cosmetics are ejected at that location, and no
     * tutorial step is reported.
     */
    public static void spawnEntityHook(List<RayTraceResult> listOfRays, Player player) {

        for (RayTraceResult rayTraceResult : listOfRays) {
            if (rayTraceResult != null) {
                Entity targetEntity = rayTraceResult.getHitEntity();
                // instanceof is false for null, so a result without an entity is skipped without
                // feedback.
                if (targetEntity instanceof LivingEntity) {

                    // define basic plugin variables
                    World world = player.getWorld();
                    // Hooks and gas come from the same player keys as block hooks, so both kinds
                    // of shot draw on one shared pool.
                    PersistentDataContainer persistentDataContainer = player.getPersistentDataContainer();
                    int hooks = persistentDataContainer.getOrDefault(Constants.hooksKey,
                            PersistentDataType.INTEGER, 0);

                    if (hooks > 0) {

                        if (persistentDataContainer.getOrDefault(Constants.fullGasKey, PersistentDataType.DOUBLE,
                                0d) > 0) {

                            // updating the hooks
                            hooks--;
                            persistentDataContainer.set(Constants.hooksKey, PersistentDataType.INTEGER, hooks);

                            // launching the hook arrow
                            Arrow arrow = world.spawn(player.getLocation().add(0, 1, 0), Arrow.class);
                            arrow.setGravity(false);
                            arrow.setDamage(0.5d);
                            arrow.setCustomName(player.getUniqueId().toString());
                            arrow.addScoreboardTag("hook");
                            arrow.setShooter(player);

                            // applying velocity to the arrow
                            Vector direction = (targetEntity.getLocation().toVector()
                                    .subtract(player.getLocation().add(0, 1, 0).toVector()))
                                    .normalize();

                            // The direction points at the entity's location at the moment of
                            // firing; a moving target is not tracked afterwards.
                            double assaultMultiplier = 1.0;
                            ItemStack offhandItem = player.getInventory().getItemInOffHand();
                            if (ODMItems.hasItemIdentifier(offhandItem, "assaultgear")) {
                                assaultMultiplier = 1.5;
                            }
                            // Uses the same 1.5 assault-gear speed factor as block hooks.
                            arrow.setVelocity(direction.multiply(ConfigManager.anchorSpeed * assaultMultiplier));

                            ODMMessages.odmDisplays(player);

                            persistentDataContainer.set(Constants.fullGasKey, PersistentDataType.DOUBLE,
                                    persistentDataContainer.getOrDefault(Constants.fullGasKey,
                                            PersistentDataType.DOUBLE, 0.0d) - 1);

                            // Same early exit as in spawnHooks: without a world the method ends
                            // and the hook and gas stay deducted.
                            final Bat fakeLeash = spawnFakeLeash(player);
                            if (fakeLeash == null) return;
                            new BukkitRunnable() {
                                int i = 0;

                                @Override
                                public void run() {
                                    // This follow loop matches the one in spawnHooks: it runs up
                                    // to 20 ticks and stops early once the arrow sticks or dies.
                                    if (i == 20 || arrow.isInBlock() || arrow.isDead()) {
                                        this.cancel();
                                        fakeLeash.remove();
                                    }
                                    // constantly apply the arrow's velocity to the bat to make it follow it
                                    fakeLeash.setVelocity(arrow.getVelocity());
                                    i++;
                                }
                            }.runTaskTimer(ODMGear.getPlugin(), 0L, 1L);

                            // cosmetics
                            Cosmetics.ejectCosmetics(player, targetEntity.getLocation());

                            // if the arrow hasn't latched on after a while, remove it and give the hook back
                            new BukkitRunnable() {
                                @Override
                                public void run() {
                                    // After 30 ticks, an arrow that is neither in a block nor dead
                                    // is removed, the player gets the failed-latch message, and
                                    // the hook is refunded while the count is under 2.
                                    if (!arrow.isInBlock() && !arrow.isDead()) {

                                        // send "failed hook attempt" message
                                        ODMMessages.failedToLatch(player);
                                        arrow.remove();

                                        int currentHooks = persistentDataContainer.getOrDefault(Constants.hooksKey,
                                                PersistentDataType.INTEGER, 0);
                                        if (currentHooks < 2) {
                                            currentHooks++;
                                            persistentDataContainer.set(Constants.hooksKey, PersistentDataType.INTEGER,
                                                    currentHooks);
                                            player.removePotionEffect(PotionEffectType.SLOW_FALLING);
                                            world.playSound(player.getLocation(), "odm.hook_retract",
                                                    SoundCategory.MASTER, 1, 1);
                                        }
                                    }
                                }
                            }.runTaskLater(ODMGear.getPlugin(), 30L);
                        } else {

                            // Uses the same 1500 ms throttle and the same map as spawnHooks, so
                            // out-of-gas feedback from either hook path suppresses the other for
                            // 1.5 seconds.
                            if (depletionSoundCooldown.containsKey(player.getUniqueId())) {

                                long timeElapsed = System.currentTimeMillis()
                                        - depletionSoundCooldown.get(player.getUniqueId());
                                if (timeElapsed > 1500) {
                                    world.playSound(player.getLocation(), "odm.gas_depleted", SoundCategory.MASTER, 1,
                                            1);

                                    // send "out of gas" message
                                    ODMMessages.outOfGas(player);

                                    depletionSoundCooldown.put(player.getUniqueId(), System.currentTimeMillis());
                                }
                            } else {
                                // The first contact only seeds the map 2000 ms in the past, so the
                                // next empty-tank attempt plays the feedback.
                                depletionSoundCooldown.put(player.getUniqueId(), System.currentTimeMillis() - 2000L);
                            }
                        }
                    } else {
                        // Sound and message go only to the player when the stored hook count is 0
                        // or less.
                        player.playSound(player.getLocation(), "odm.no_hooks", SoundCategory.MASTER, 1, 1);

                        // send "no hooks" message
                        ODMMessages.noHooks(player);
                    }
                }
            } else {
                player.playSound(player.getLocation(), "odm.too_far", SoundCategory.MASTER, 1, 1);

                // send "no target found" message
                ODMMessages.tooFar(player);
            }
        }
    }

    /**
     * Spawns the invisible, silent, invulnerable bat that carries the leash from the player. It
     * returns null only when the player's location has no world.
     */
    private static Bat spawnFakeLeash(Player player) {

        World world = player.getLocation().getWorld();
        if(world == null) return null;

        // spawn an invisible bat leashed to the player
        Bat fakeLeash = world.spawn(player.getLocation().add(0, 1, 0), Bat.class);
        fakeLeash.setAI(true);
        fakeLeash.setSilent(true);
        fakeLeash.setInvulnerable(true);
        // The "fake" prefix keeps this bat out of every lookup that compares a custom name with
        // the bare UUID string through equalsIgnoreCase: reelForward, retractHooks, reelOut,
        // quickRetractHook and forceResetHooks.
        fakeLeash.setCustomName("fake" + player.getUniqueId());
        fakeLeash.setInvisible(true);
        PacketUtils.leashTwoEntities(player, fakeLeash);

        return fakeLeash;
    }

    /**
     * Pulls the player toward their hooks. It gathers the hook bats, averages their positions into
     * a target, adjusts that target by the view angle, and then starts a per-tick task that sets
     * the player's velocity toward the fixed target. The task ends once the player is within about
     * 6.3 blocks, the first hook dies, or 20 ticks pass.
     */
    public static void reelForward(Player player) {

        // pull the player towards the average location of their hooks
        World world = player.getWorld();

        PersistentDataContainer persistentDataContainer = player.getPersistentDataContainer();
        // Setting the reel-out flag to 0 makes any running reelOut task stop on its next check and
        // store each hook's current squared distance as its length.
        persistentDataContainer.set(Constants.reeloutKey, PersistentDataType.INTEGER, 0);

        // find all the hooks in range that belong to the player
        List<Entity> hookList = new ArrayList<>();
        // The search box reaches 120 blocks in each direction around the feet; hooks beyond it are
        // not reeled toward.
        Collection<Entity> collection = player.getWorld()
                .getNearbyEntities(player.getLocation(), 120, 120, 120);
        for (Entity current : collection) {
            // Only bats whose name equals the UUID string count as hooks. The leash bats from
            // spawnFakeLeash carry a "fake" prefix and are excluded, and the arrows share the name
            // but are not bats.
            if (current.getCustomName() != null && current instanceof Bat
                    && current.getCustomName().equalsIgnoreCase(String.valueOf(player.getUniqueId()))) {
                hookList.add(current);
            }
        }

        List<Entity> entitiesHooked = new ArrayList<>();
        // Pulling other creatures requires both sneaking at reel start and the pulling option.
        if (player.isSneaking() && ConfigManager.pulling) {
            for (Entity hook : hookList) {
                Location hookLoc = hook.getLocation();
                // Each pass replaces the list, so only the creatures within 1.5 blocks of the last
                // hook in hookList are kept. The filter skips entities named Titan, entities
                // tagged ai or hurtbox, bats (which covers the hooks) and the player.
                entitiesHooked = (List<Entity>) world.getNearbyEntities(hookLoc, 1.5, 1.5, 1.5,
                        e -> e instanceof LivingEntity && (e.getCustomName() == null || !e.getCustomName().equalsIgnoreCase("Titan"))
                                && !e.getScoreboardTags().contains("ai")
                                && !e.getScoreboardTags().contains("hurtbox") && !(e instanceof Bat)
                                && !e.getUniqueId().equals(player.getUniqueId()));
            }
        }

        // With no hooks found, the method has only reset the reel-out flag and does nothing more.
        if (!hookList.isEmpty()) {

            // define the location to which the player is going to fly
            double x = 0.0d;
            double y = 0.0d;
            double z = 0.0d;

            // Each hook bat gets invisibility for 999999 ticks with particles and icon hidden.
            // quickRetractHook later only considers bats that carry this effect.
            for (Entity entity : hookList) {
                if (entity instanceof LivingEntity) {
                    ((LivingEntity) entity).addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY,
                            999999, 1, true, false, false));
                }
                x += entity.getLocation().getX();
                y += entity.getLocation().getY();
                z += entity.getLocation().getZ();
            }
            // A plain average of the hook positions: hooks at (0, 70, 0) and (10, 80, 0) give a
            // target of (5, 75, 0), and a single hook is its own target.
            x /= hookList.size();
            y /= hookList.size();
            z /= hookList.size();

            Location location = new Location(world, x, y, z);

            // The straight-line distance from the feet to the averaged target, reused when two
            // hooks switch to a gaze-based target below.
            double distance = location.distance(player.getLocation());
            // prepare basic vectors
            final Vector playerToLoc = location.toVector().subtract(player.getLocation().toVector());
            // direction becomes the unit look vector scaled to the length of playerToLoc, so the
            // two vectors compared below have equal length. Bukkit Vector operations change the
            // vector they are called on.
            Vector direction = player.getLocation().getDirection();
            direction.multiply(playerToLoc.length());

            // if the player is not looking (almost) directly towards the hook at the
            // beginning of the flight, shift the target location
            if (playerToLoc.angle(direction) > 0.0873 && playerToLoc.angle(direction) < 1.4) {
                // Angles are in radians, so the shift applies between about 5 degrees (0.0873) and
                // about 80 degrees (1.4). The factor (angle - 1.5) * 15 is negative throughout
                // that range, for example -15 at 0.5 rad. This flips the normalised
                // look-minus-target vector, so the target moves 15 blocks further from the point
                // the player is looking at.
                Vector difference = direction.subtract(playerToLoc).normalize()
                        .multiply((playerToLoc.angle(direction) - 1.5) * 15);
                location.add(difference);

                if ((playerToLoc.angle(direction) - 1.5) * 15 > 4) {
                    world.playSound(player.getLocation(), "odm.jet", SoundCategory.MASTER, 1, 1.35f);
                    world.spawnParticle(Particle.CLOUD, player.getLocation(), 50, 0.0,
                            0.0, 0.0, 0.1, null, true);
                }
            }
            // with two hooks and a small enough angle, fly where the player is looking
            boolean fakeJet = false;
            // With more than one hook and a look direction within 0.5 rad (about 29 degrees) of
            // the target, the target becomes a point straight along the gaze at the same distance,
            // so the player steers with the view.
            if (hookList.size() > 1 && playerToLoc.angle(player.getLocation().getDirection()) < 0.5) {
                location = player.getEyeLocation().add(player.getLocation().getDirection().multiply(distance));
                // Between 0.225 rad (about 13 degrees) and 0.5 rad, the steering is marked for the
                // small jet cosmetics on every pulling tick.
                if (playerToLoc.angle(player.getLocation().getDirection()) > 0.225) {
                    fakeJet = true;
                }
            }

            // logistics
            player.removePotionEffect(PotionEffectType.SLOW_FALLING);
            // Sprinting at reel start switches on elytra gliding for the flight and reports
            // tutorial step 14.
            if (player.isSprinting()) {
                player.setGliding(true);
                Training.moveToNextStep(player, 14);
            }
            world.spawnParticle(Particle.SONIC_BOOM, player.getLocation().add(0, 1, 0), 1,
                    0.0D, 0.0D, 0.0D);
            world.playSound(player.getLocation(), "odm.reeling_start", SoundCategory.MASTER, 1, 1);
            // The task flies to this fixed point for its whole run, not to the live positions of
            // the hooks.
            final Location finalLocation = location;
            // Titans within 4 blocks of the target match either by the titan type plus the exact
            // name Titan, or by a titan scoreboard tag.
            Collection<Entity> titanList = world.getNearbyEntities(finalLocation, 4, 4, 4,
                    ti -> (ti.getType() == Constants.titanType && ti.getCustomName() != null
                            && ti.getCustomName().equalsIgnoreCase("Titan")) || ti.getScoreboardTags().contains("titan"));
            for (Entity titan : titanList) {
                if (titan instanceof LivingEntity) {
                    // Freezes the titan's AI for 40 ticks and then sets each hook's stored length
                    // to 225. reelOut stores squared distances in this key, so 225 corresponds to
                    // 15 blocks.
                    titanFreeze((LivingEntity) titan);
                    for (Entity hook : hookList) {
                        final PersistentDataContainer pdc = hook.getPersistentDataContainer();
                        final double unwindLengthWhenAttachedToTitan = 15 * 15;
                        pdc.set(Constants.lengthKey, PersistentDataType.DOUBLE, unwindLengthWhenAttachedToTitan);
                    }
                }
            }
            // The reeling flag tells jetPush's task not to set velocity itself while this task is
            // steering. It is cleared when this task ends or the player reaches the target.
            persistentDataContainer.set(Constants.reelingKey, PersistentDataType.INTEGER, 1);
            // The speed is fixed once at reel start from the look direction, sneaking and gear;
            // later changes during the flight do not affect it.
            final double finalSpeed = determineReelingSpeed(player, finalLocation);
            final boolean finalFakeJet = fakeJet;
            final List<Entity> finalEntitiesHooked = entitiesHooked;
            Training.moveToNextStep(player, 8);
            // Runs every tick, starting immediately. i counts the runs, and reeling latches to
            // false once the player comes close, after which no more velocity is applied even if
            // the player drifts away again.
            new BukkitRunnable() {
                int i = 0;
                boolean reeling = true;

                @Override
                public void run() {
                    // Only the first hook is checked. If it died, if its name no longer contains
                    // the UUID, or if 20 ticks passed, the task is cancelled and the flag cleared;
                    // the rest of this run still executes because cancel() only stops future runs.
                    if (i == 20 || hookList.get(0).isDead()
                            || !Objects.requireNonNull(hookList.get(0).getCustomName()).contains(String.valueOf(player.getUniqueId()))) {
                        this.cancel();
                        persistentDataContainer.set(Constants.reelingKey, PersistentDataType.INTEGER, 0);

                        // While the first hook is still alive, any stored length above 50 is
                        // lowered to 50, keeping the line short after a reel. Hooks without the
                        // length key are left alone.
                        if (!hookList.get(0).isDead()) {

                            // if not dead, cap the length to a certain amount
                            for (Entity hook : hookList) {

                                final PersistentDataContainer hookContainer = hook
                                        .getPersistentDataContainer();
                                if (hookContainer.has(Constants.lengthKey, PersistentDataType.DOUBLE)) {

                                    final double length = hookContainer
                                            .getOrDefault(Constants.lengthKey, PersistentDataType.DOUBLE, 0.0D);
                                    final double maxAutoUnwindLength = 50;
                                    if (length > maxAutoUnwindLength) {
                                        hookContainer.set(Constants.lengthKey, PersistentDataType.DOUBLE, maxAutoUnwindLength);
                                    }
                                }
                            }
                        }
                    }
                    // squared distance for stopping the reeling
                    if (player.getLocation().distanceSquared(finalLocation) < 40) {
                        // A squared distance under 40 is about 6.3 blocks. Inside it the pull
                        // stops for good and the reeling flag is released.
                        reeling = false;
                        persistentDataContainer.set(Constants.reelingKey, PersistentDataType.INTEGER, 0);
                    }

                    // keep pulling while farther away than that
                    if ((player.getLocation().distanceSquared(finalLocation) > 40) && reeling) {
                        // When the jet is active during a reel, the pull runs at 1.5 times the
                        // reeling speed and draws the jet spiral, which receives the tick count
                        // for its animation.
                        if (persistentDataContainer.getOrDefault(Constants.jetKey, PersistentDataType.INTEGER, 0) == 1) {
                            // while the jet is active, pull faster
                            player.setVelocity(finalLocation.toVector().subtract(player.getLocation().toVector())
                                    .normalize().multiply(1.5 * finalSpeed));
                            // executing jet cosmetics
                            Cosmetics.jetSpiral(player, i);
                        } else if (player.isSneaking() && !finalEntitiesHooked.isEmpty()) {
                            // Sneaking with captured creatures moves them instead of the player.
                            // Each one farther than 5 blocks (squared 25) gets a velocity of 2
                            // toward the player's feet. The list was fixed at reel start.
                            for (Entity hooked : finalEntitiesHooked) {
                                if (hooked.getLocation().distanceSquared(player.getLocation()) > 25) {
                                    hooked.setVelocity(player.getLocation().toVector()
                                            .subtract(hooked.getLocation().toVector()).normalize().multiply(2));
                                }
                            }
                        } else {

                            // The default pull sets velocity to the unit vector from the feet to
                            // the target times the chosen speed. Because it is reset every tick,
                            // the path keeps bending toward the target.
                            player.setVelocity(finalLocation.toVector().subtract(player.getLocation().toVector())
                                    .normalize().multiply(finalSpeed));
                        }

                        if (finalFakeJet) {
                            Cosmetics.smallJetCosmetics(player);
                        }

                        // With the saturation option, a level 11 saturation effect (amplifier 10)
                        // for 100 ticks is reapplied on every pulling tick.
                        if (ConfigManager.giveSaturation) {
                            player.addPotionEffect(new PotionEffect(PotionEffectType.SATURATION, 100, 10, true,
                                    false, false));
                        }
                        world.playSound(player.getLocation(), "odm.reeling", SoundCategory.MASTER, 1, 1);
                        // Resetting the fall distance on every pulling tick means the height
                        // dropped while being pulled does not count toward fall damage.
                        player.setFallDistance(0);
                        // Speed II (amplifier 1) for 240 ticks is refreshed on every pulling tick.
                        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 240, 1, true, false, false));
                        Cosmetics.surfaceScrape(player);
                        // Titan mouths near the player are checked on every pulling tick, so
                        // flying into one can hurt the player on several ticks in a row.
                        titanMouthDamage(player);
                    }
                    // i keeps counting after the player arrives, so the 20-tick cap still ends the
                    // task.
                    i++;
                }
            }.runTaskTimer(ODMGear.getPlugin(), 0L, 1L);
        }
    }

    /**
     * Chooses the reel speed from config. It starts at the base speed, switches to the backward
     * speed when the player faces away, switches to the titan speed when a titan is in sight, and
     * is then scaled by sneaking and by assault gear. For example, base 2, a sneaking multiplier
     * of 0.5 and assault gear give 2 * 0.5 * 1.15 = 1.15.
     */
    private static double determineReelingSpeed(Player player, Location finalLocation) {

        // default reeling speed
        double speed = ConfigManager.reelingSpeed;

        // the player is facing away from the target
        if (player.getLocation().getDirection()
                .angle(finalLocation.toVector().subtract(player.getLocation().toVector())) > 2.5) {
            // More than 2.5 rad (about 143 degrees) between the look direction and the target
            // means the player faces away from it.
            speed = ConfigManager.backwardReelingSpeed;
        }

        // A titan-type entity within 80 blocks along the view, with hit boxes grown by 3,
        // overrides the backward speed when both apply.
        RayTraceResult entityRay = player.getWorld()
                .rayTraceEntities(player.getEyeLocation(),
                        player.getLocation().getDirection(), 80, 3,
                        p -> !player.getUniqueId().equals(p.getUniqueId()) && p.getType() == Constants.titanType);
        // different reeling speed when looking at a titan
        if (entityRay != null && entityRay.getHitEntity() != null) {
            speed = ConfigManager.titanHookedReelingSpeed;
        }

        // sneaking scales the reeling speed
        if (player.isSneaking()) {
            // The sneaking multiplier applies to whichever speed was chosen above.
            speed = ConfigManager.sneakingReelingMultiplier * speed;
        }

        final ItemStack offhandStack = player.getInventory().getItemInOffHand();
        if (ODMItems.hasItemIdentifier(offhandStack, "assaultgear")) {
            // assault gear reels 15% faster
            speed *= 1.15;
        }
        return speed;
    }

    /**
     * Aims two hooks for a split shot, sweeping one ray to each side of the view. It returns 0, 1
     * or 2 block hits with no null entries, so a miss on both sides yields an empty list and
     * spawnHooks gives no feedback.
     */
    public static List<RayTraceResult> findDoubleHooks(Player player) {
        final List<RayTraceResult> listOfRays = new ArrayList<>();
        final Vector direction = player.getLocation().getDirection();

        // clone() keeps direction unchanged, because crossProduct modifies the vector it is called
        // on. right is horizontal and perpendicular to the view.
        final Vector right = direction.clone().crossProduct(new Vector(0, 1, 0));
        // Crossing the view with right gives an axis perpendicular to both, the player's own
        // vertical. Rotating the view around it sweeps left and right in the player's frame.
        final Vector playerUpwards = direction.clone().crossProduct(right);

        // scan to one side first
        RayTraceResult ray1 = scanSideways(player, direction, playerUpwards, false);

        // then the other side
        RayTraceResult ray2 = scanSideways(player, direction, playerUpwards, true);

        // Only rays that actually hit a block are kept, so a failed side is dropped rather than
        // stored as null.
        if (ray1 != null && ray1.getHitBlock() != null) {
            listOfRays.add(ray1);
        }
        if (ray2 != null && ray2.getHitBlock() != null) {
            listOfRays.add(ray2);
        }
        return listOfRays;
    }

    /**
     * Sweeps outward from the view in 30 steps on one side; negative picks the opposite rotation
     * sign. It returns the first ray whose hit block is more than about 11.4 blocks away (squared
     * distance 130), or null if no step qualifies.
     */
    public static RayTraceResult scanSideways(Player player, Vector direction, Vector playerUpwards, boolean negative) {

        RayTraceResult finalRay = null;

        // Step i rotates the view by 0.1 + 0.02 * i rad, from 0.1 rad (about 5.7 degrees) at i = 0
        // to 0.68 rad (about 39 degrees) at i = 29.
        for (int i = 0; i < 30; i++) {
            RayTraceResult rayTraceResult;
            if (negative) {
                rayTraceResult = player.getWorld()
                        .rayTraceBlocks(player.getEyeLocation(),
                                direction.clone().rotateAroundAxis(playerUpwards, -0.1 - 0.02 * i), 80,
                                FluidCollisionMode.NEVER);
            } else {
                rayTraceResult = player.getWorld()
                        .rayTraceBlocks(player.getEyeLocation(),
                                direction.clone().rotateAroundAxis(playerUpwards, 0.1 + 0.02 * i), 80,
                                FluidCollisionMode.NEVER);
            }
            // accept the first block whose squared distance from the player exceeds 130
            if (rayTraceResult != null && rayTraceResult.getHitBlock() != null
                    && rayTraceResult.getHitBlock().getLocation().distanceSquared(player.getLocation()) > 130) {
                // The distance test measures from the hit block's corner to the player's feet.
                // Walls that are too close are skipped, and the sweep moves further out.
                finalRay = rayTraceResult;
                break;
            }
        }
        return finalRay;
    }

    /**
     * Removes the player's hooks inside a cube of the given half-size. Each bat named with the
     * UUID is removed and may refund a hook, and each named arrow stuck in a block is removed with
     * a pull-out effect. Arrows still flying are left to the 30-tick check in the spawn methods.
     */
    public static void retractHooks(Player player, int radius) {
        // find all hooks
        World world = player.getWorld();
        final PersistentDataContainer persistentDataContainer = player.getPersistentDataContainer();
        // getNearbyEntities treats the radius as a half-width on each axis, so the search area is
        // a cube, not a sphere.
        Collection<Entity> collection = world.getNearbyEntities(player.getLocation(),
                radius, radius, radius);
        for (Entity current : collection) {
            if (current.getCustomName() != null
                    && current.getCustomName().equalsIgnoreCase(String.valueOf(player.getUniqueId()))) {
                // Every matching bat is removed, but the refund, sound, animation and reel-out
                // reset only run while the stored count is below 2.
                if (current instanceof Bat) {
                    current.remove();
                    int currentHooks = persistentDataContainer.getOrDefault(Constants.hooksKey,
                            PersistentDataType.INTEGER, 0);

                    if (currentHooks < 2) {
                        // just in case the two hooks indicator doesn't decrease, force reset it
                        forceResetHooks(player);

                        currentHooks++;
                        persistentDataContainer.set(Constants.hooksKey, PersistentDataType.INTEGER, currentHooks);
                        player.removePotionEffect(PotionEffectType.SLOW_FALLING);
                        world.playSound(player.getLocation(), "odm.hook_retract",
                                SoundCategory.MASTER, 1, 1);
                        // Reports tutorial step 7 for a retract that refunded a hook.
                        Training.moveToNextStep(player, 7);

                        // linking the retract animation to the direction the player is facing
                        final Vector right = player.getLocation().getDirection()
                                .crossProduct(new Vector(0, 1, 0));
                        // right and left are opposite horizontal vectors perpendicular to the
                        // view. Whichever forms the smaller angle with the eye-to-hook vector
                        // decides which side the animation plays on.
                        final Vector left = player.getLocation().getDirection()
                                .crossProduct(new Vector(0, -1, 0));

                        // Ties go to the right-hand branch, which passes 12; the left side passes
                        // 1.
                        if (current.getLocation().toVector().subtract(player.getEyeLocation().toVector())
                                .angle(right) <= current
                                .getLocation().toVector().subtract(player.getEyeLocation().toVector())
                                .angle(left)) {
                            Cosmetics.retractAnimation(player, 12);
                        } else {
                            Cosmetics.retractAnimation(player, 1);
                        }

                        if (player.isGliding()) {
                            PacketUtils.removeElytraWithDelay(player);
                        }

                        // A refunding retract ends any active reel-out, so the reelOut task stops
                        // on its next check.
                        persistentDataContainer.set(Constants.reeloutKey, PersistentDataType.INTEGER, 0);
                    }
                }
                // Arrows share the UUID name with the hook bats; only the ones stuck in a block
                // are removed here.
                if (current instanceof Arrow) {
                    if (((Arrow) current).isInBlock()) {
                        current.remove();
                        Cosmetics.hookPullOut(current.getLocation(),
                                ((Arrow) current).getAttachedBlock());
                    }
                }
            }
        }
    }

    /**
     * Retracts outward from the nearest hook. Among bats named with the UUID within 100 blocks
     * that carry invisibility, the closest one sets the radius for retractHooks. Bats receive
     * invisibility from reelForward or reelOut, so hooks that were never reeled are not
     * candidates.
     */
    public static void quickRetractHook(Player player) {
        World world = player.getWorld();
        Location location = player.getLocation();
        ArrayList<Entity> hookList = (ArrayList<Entity>) world.getNearbyEntities(location, 100, 100, 100,
                en -> en.getType() == EntityType.BAT && en.getCustomName() != null
                        && en.getCustomName().equalsIgnoreCase(String.valueOf(player.getUniqueId())) &&
                        en instanceof LivingEntity && ((LivingEntity) en).hasPotionEffect(PotionEffectType.INVISIBILITY));
        Entity closestHook = getClosestHook(hookList, player);
        if (closestHook != null) {
            // The distance is rounded up so the hook itself falls inside the cube. For example, a
            // hook 12.3 blocks away gives radius 13, and any other hook within 13 blocks on every
            // axis is retracted as well.
            double distance = Math.ceil(closestHook.getLocation().distance(player.getLocation()));
            ODMMessages.quicklyRetracted(player);
            retractHooks(player, (int) distance);
            Training.moveToNextStep(player, 15);
        }

    }

    /**
     * Sets the hook count to 2 when no bat named with the UUID exists within 150 blocks and the
     * stored count is below 2. A count of 2 or more, or any remaining named bat, leaves the count
     * unchanged.
     */
    public static void forceResetHooks(Player player) {
        World world = player.getWorld();
        Location location = player.getLocation();
        ArrayList<Entity> hookList = (ArrayList<Entity>) world.getNearbyEntities(location, 150, 150, 150,
                en -> en.getType() == EntityType.BAT && en.getCustomName() != null
                        && en.getCustomName().equalsIgnoreCase(String.valueOf(player.getUniqueId())));
        PersistentDataContainer persistentDataContainer = player.getPersistentDataContainer();
        if (hookList.isEmpty() && persistentDataContainer.getOrDefault(Constants.hooksKey,
                PersistentDataType.INTEGER, 0) < 2) {
            persistentDataContainer.set(Constants.hooksKey, PersistentDataType.INTEGER, 2);
        }
    }

    /**
     * A linear scan for the smallest squared distance to the feet. On a tie the earlier entity
     * wins, and an empty list gives null.
     */
    private static Entity getClosestHook(ArrayList<Entity> hookList, Player player) {
        if (hookList.isEmpty()) {
            return null;
        }
        Entity finalEntity = hookList.get(0);
        double distanceSquared = finalEntity.getLocation().distanceSquared(player.getLocation());
        for (Entity hook : hookList) {
            if (hook.getLocation().distanceSquared(player.getLocation()) < distanceSquared) {
                distanceSquared = hook.getLocation().distanceSquared(player.getLocation());
                finalEntity = hook;
            }
        }
        return finalEntity;
    }

    /**
     * Starts a per-tick task that adds 2 gas until the gear's tank capacity is reached or the jet
     * turns on. It needs offhand meta, a gas value on the player and a tanks value on the offhand
     * item; without all three nothing happens.
     */
    public static void refuelJet(Player player) {

        final ItemStack odmGear = player.getInventory().getItemInOffHand();
        final ItemMeta odmGearMeta = odmGear.getItemMeta();
        PersistentDataContainer pdc = player.getPersistentDataContainer();

        if (odmGearMeta != null) {
            PersistentDataContainer odmPdc = odmGearMeta.getPersistentDataContainer();
            if (pdc.has(Constants.fullGasKey, PersistentDataType.DOUBLE) &&
                    odmPdc.has(Constants.tanksKey, PersistentDataType.INTEGER)) {
                int tanks = odmPdc.getOrDefault(Constants.tanksKey, PersistentDataType.INTEGER, 0);
                double maxGas = 0;
                // Capacity is 500 per tank. Two tanks give 1000, and filling them from 0 takes 500
                // ticks, about 25 seconds.
                for (int i = 0; i < tanks; i++) {
                    maxGas += 500;
                }
                final double finalMaxGas = maxGas;
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        // The task stops once the gas reaches capacity or the jet flag is 1, so
                        // firing the jet interrupts refuelling. jetPush starts a new refuel when
                        // the jet stops.
                        if (pdc.getOrDefault(Constants.fullGasKey,
                                PersistentDataType.DOUBLE, 0.0D) >= finalMaxGas
                                || pdc.getOrDefault(Constants.jetKey, PersistentDataType.INTEGER,
                                        0) == 1) {

                            this.cancel();
                            // Removes any overshoot: with capacity 500, gas at 499 goes to 501 on
                            // one tick and is set back to 500 on the next.
                            if (pdc.getOrDefault(Constants.fullGasKey, PersistentDataType.DOUBLE, 0d) > finalMaxGas) {
                                pdc.set(Constants.fullGasKey, PersistentDataType.DOUBLE, finalMaxGas);
                            }
                        } else {

                            pdc.set(Constants.fullGasKey, PersistentDataType.DOUBLE,
                                    pdc.getOrDefault(Constants.fullGasKey, PersistentDataType.DOUBLE, 0.0D) + 2);

                            ODMMessages.odmDisplays(player);
                        }
                    }
                }.runTaskTimer(ODMGear.getPlugin(), 0L, 1L);
            }
        }
    }

    /**
     * Per-player time, in milliseconds, of the last jet activation. jetPush allows a new
     * activation only after more than 1000 ms.
     */
    public final static HashMap<UUID, Long> fcooldown = new HashMap<>();
    /**
     * Per-player time, in milliseconds, of the last out-of-gas feedback. It is shared by both hook
     * methods and jetPush, which limit that feedback to once every 1500 ms.
     */
    public final static HashMap<UUID, Long> depletionSoundCooldown = new HashMap<>();

    /**
     * Toggles the gas jet. A call with the jet off tries to turn it on, subject to the cooldown
     * and, for sideways bursts, to being airborne; a call with it on turns it off. Once on with
     * gas left, it gives an opening burst and starts a per-tick task that steers along the look
     * direction rotated by rotation radians around the vertical, blended with the direction from
     * 28 ticks earlier, until the gas runs out, the flag clears or the player leaves.
     */
    public static void jetPush(Player player, final double rotation, final double acceleration) {
        final PersistentDataContainer pdc = player.getPersistentDataContainer();
        // Returns immediately whenever Training.uncompletedTutorialStep reports true for step 1
        // with this container.
        if (Training.uncompletedTutorialStep(1, pdc)) {
            return;
        }

        // this logic is used to activate the jet, so fly up in the air
        World world = player.getWorld();

        // Weight of the delayed direction in the blend; 0.6 pulls the path partly toward where the
        // player was looking earlier.
        double inertiaCoefficient = 0.6;

        final ItemStack odmGear = player.getInventory().getItemInOffHand();
        final ItemMeta odmGearMeta = odmGear.getItemMeta();

        // now use the "rotation" value through the main runnable to have the jet
        // flight be affected by the rotation
        if (odmGearMeta != null && pdc.has(Constants.fullGasKey, PersistentDataType.DOUBLE)) {

            // The very first call only creates the flag at 0. The gas check below then sees the
            // jet off and does nothing more, so the jet can start from the next call onward.
            if (!pdc.has(Constants.jetKey, PersistentDataType.INTEGER)) {
                pdc.set(Constants.jetKey, PersistentDataType.INTEGER, 0);
            } else if (pdc
                    .getOrDefault(Constants.jetKey, PersistentDataType.INTEGER, 0) == 0) {

                // As with the depletion throttle, a player missing from the map is only seeded
                // 2000 ms in the past on this call, and the jet turns on with the next call.
                if (fcooldown.containsKey(player.getUniqueId())) {

                    long timeElapsed = System.currentTimeMillis() - fcooldown.get(player.getUniqueId());
                    if (timeElapsed > 1000) { // if it has been one second since the last flare

                        // A rotation of 0 is a straight burst and is allowed anywhere. A nonzero
                        // rotation is a sideways burst, and with sidewaysGasOnlyInAir it needs a
                        // non-solid block below the feet; otherwise nothing happens and the
                        // cooldown is not restarted.
                        if (rotation != 0) {
                            // check if on ground
                            if (ConfigManager.sidewaysGasOnlyInAir) {
                                if (!player.getLocation().getBlock().getRelative(BlockFace.DOWN).getType().isSolid()) {
                                    pdc.set(Constants.jetKey, PersistentDataType.INTEGER, 1);
                                    fcooldown.put(player.getUniqueId(), System.currentTimeMillis());
                                }
                            } else {
                                pdc.set(Constants.jetKey, PersistentDataType.INTEGER, 1);
                                fcooldown.put(player.getUniqueId(), System.currentTimeMillis());
                            }
                        } else {
                            pdc.set(Constants.jetKey, PersistentDataType.INTEGER, 1);
                            fcooldown.put(player.getUniqueId(), System.currentTimeMillis());
                        }
                    } else {
                        // send on cooldown message
                        player.playSound(player.getLocation(), "odm.jet_cooldown", SoundCategory.MASTER, 1, 1);
                        ODMMessages.overheating(player);
                    }
                } else {
                    fcooldown.put(player.getUniqueId(), System.currentTimeMillis() - 2000L);
                }
            } else {
                // Pressing while the jet is on turns it off. The running task sees 0 on its next
                // tick and shuts down, and tutorial steps 1, 10 and 12 are reported.
                pdc.set(Constants.jetKey, PersistentDataType.INTEGER, 0);
                Training.moveToNextStep(player, 1);
                Training.moveToNextStep(player, 10);
                Training.moveToNextStep(player, 12);
            }

            // Gas is checked only after the flag change, so turning the jet off with 0 gas still
            // reaches the out-of-gas feedback below.
            if (pdc.getOrDefault(Constants.fullGasKey, PersistentDataType.DOUBLE, 0d) > 0) {
                if (pdc.getOrDefault(Constants.jetKey, PersistentDataType.INTEGER, 0) == 1) {
                    // The opening burst is 1.5 times the unit look vector without the sideways
                    // rotation; the rotation only takes effect through the task.
                    player.setVelocity(player.getLocation().getDirection().multiply(1.5D));
                    world.spawnParticle(Particle.CLOUD, player.getLocation(), 50, 0.0D, 0.0D, 0.0D,
                            0.1, null, true);
                    world.spawnParticle(Particle.SONIC_BOOM, player.getLocation().add(0, 1, 0), 1,
                            0.0D, 0.0D, 0.0D);
                    world.playSound(player.getLocation(), "odm.jet_on", SoundCategory.MASTER, 1, 1);

                    // For a gliding player, PacketUtils.addRiptide is called here and
                    // PacketUtils.removeRiptide when the task shuts down.
                    if (player.isGliding()) {
                        PacketUtils.addRiptide(player);
                    }
                    // A fixed 30-slot history of directions, all null at first. Arrays.asList
                    // allows set but not adding or removing slots.
                    final List<Vector> vectors = Arrays.asList(new Vector[30]);
                    double finalSneakingGasMultiplier = ConfigManager.sneakingGasMultiplier;
                    // Exact comparisons with 1.2 and -1.2 pick out the two sideways bursts for
                    // tutorial steps 9 and 11.
                    if (rotation == 1.2) {
                        Training.moveToNextStep(player, 9);
                    } else if (rotation == -1.2) {
                        Training.moveToNextStep(player, 11);
                    }
                    // Starts 2 ticks after the opening burst and then runs every tick; old holds
                    // the inertia term.
                    new BukkitRunnable() {
                        Vector old = new Vector(0, 0, 0);

                        @Override
                        public void run() {
                            // The jet keeps running only while gas is above 0, the flag is 1 and
                            // the player is online. If any of these fails, the jet ends.
                            if (pdc.getOrDefault(Constants.fullGasKey, PersistentDataType.DOUBLE,
                                    0.0D) > 0
                                    && pdc.getOrDefault(Constants.jetKey, PersistentDataType.INTEGER,
                                            0) == 1
                                    && player.isOnline()) {
                                // basic is the unit look vector rotated around the vertical axis
                                // by rotation radians; for example, 1.2 rad turns it by about 69
                                // degrees.
                                Vector basic = player.getLocation().getDirection().rotateAroundY(rotation);
                                vectors.set(0, basic);
                                // Slot 0 receives the current direction and then every slot shifts
                                // up by one, so slots 0 and 1 both hold it. A direction written
                                // now reaches slot 29 after 28 more ticks.
                                for (int j = 29; j > 0; j--) {
                                    vectors.set(j, vectors.get(j - 1));
                                }

                                // Until 29 ticks have run, slot 29 is still null and the current
                                // direction serves as its own inertia term. normalize and multiply
                                // modify the stored vector in place.
                                if (vectors.get(29) != null && vectors.get(29).length() > 0) {
                                    old = vectors.get(29).normalize().multiply(inertiaCoefficient);
                                } else {
                                    old = basic.normalize().multiply(inertiaCoefficient);
                                }

                                // The blend adds the current unit direction to 0.6 times the
                                // delayed unit direction and renormalises. A delayed direction
                                // equal to the current one changes nothing; one at 90 degrees
                                // tilts the result about 31 degrees toward it (atan 0.6).
                                Vector combined = basic.add(old).normalize();
                                // With weakenGasIfNotHooked, an upward component is halved while
                                // the stored hook count is 2 or more, that is, while no hook is
                                // out.
                                if (ConfigManager.weakenGasIfNotHooked && combined.getY() > 0) {
                                    if (pdc.getOrDefault(Constants.hooksKey,
                                            PersistentDataType.INTEGER, 0) >= 2) {

                                        combined.setY(combined.getY() * 0.5);
                                    }
                                }

                                // The jet sets velocity only while no reel is running. During a
                                // reel, reelForward's task steers and uses the jet flag to pull
                                // 1.5 times faster, while gas is still consumed here.
                                if (pdc.getOrDefault(Constants.reelingKey, PersistentDataType.INTEGER,
                                        0) == 0) {
                                    if (player.isSneaking()) {
                                        // Sneaking scales the jet thrust by the configured
                                        // multiplier, read once when the jet starts.
                                        player.setVelocity(combined.multiply(acceleration * finalSneakingGasMultiplier));
                                    } else {
                                        player.setVelocity(combined.multiply(acceleration));
                                    }
                                }
                                ODMMessages.odmDisplays(player);
                                player.setFallDistance(0F);

                                // The jet uses 1.5 gas per tick and the value is kept from going
                                // below 0, so 1000 gas lasts about 667 ticks, roughly 33 seconds
                                // at 20 ticks per second.
                                pdc.set(Constants.fullGasKey, PersistentDataType.DOUBLE,
                                        pdc.getOrDefault(Constants.fullGasKey,
                                                PersistentDataType.DOUBLE,
                                                0.0D) - 1.5);
                                if (pdc.getOrDefault(Constants.fullGasKey, PersistentDataType.DOUBLE, 0d) < 0) {
                                    pdc.set(Constants.fullGasKey, PersistentDataType.DOUBLE, 0d);
                                }
                                Cosmetics.jetFlyingCosmetics(player);

                            } else {
                                // On shutdown the task clears the flag, reports tutorial step 1,
                                // starts refuelling if regenerateGas is set, and removes the
                                // riptide effect.
                                this.cancel();
                                world.playSound(player.getLocation(), "odm.jet_off", SoundCategory.MASTER, 1, 1);

                                pdc.set(Constants.jetKey, PersistentDataType.INTEGER, 0);
                                Training.moveToNextStep(player, 1);
                                if (ConfigManager.regenerateGas) {

                                    refuelJet(player);
                                }
                                PacketUtils.removeRiptide(player);
                            }
                        }
                    }.runTaskTimer(ODMGear.getPlugin(), 2L, 1L);
                }
            } else {

                // Same 1500 ms throttle and seeding rule as in the hook methods, using the same
                // shared map.
                if (depletionSoundCooldown.containsKey(player.getUniqueId())) {

                    long timeElapsed = System.currentTimeMillis()
                            - depletionSoundCooldown.get(player.getUniqueId());
                    if (timeElapsed > 1500) {
                        world.playSound(player.getLocation(), "odm.gas_depleted", SoundCategory.MASTER, 1, 1);

                        // send "out of gas" message
                        ODMMessages.outOfGas(player);

                        depletionSoundCooldown.put(player.getUniqueId(), System.currentTimeMillis());
                    }
                } else {
                    depletionSoundCooldown.put(player.getUniqueId(), System.currentTimeMillis() - 2000L);
                }
            }
        }
    }

    /**
     * Toggles reel-out: the flag flips between 0 and 1 on each call, and a first call only creates
     * it at 0. When it becomes 1, the player's hook bats within 150 blocks get their stored length
     * raised to 10000, and a task runs every 3 ticks until the flag drops back to 0. At that point
     * it records each bat's current squared distance as its new length.
     */
    public static void reelOut(Player player) {

        // The displays refresh on every call, including the call that only turns reel-out off.
        ODMMessages.odmDisplays(player);
        final World world = player.getWorld();
        final PersistentDataContainer persistentDataContainer = player.getPersistentDataContainer();
        if (!persistentDataContainer.has(Constants.reeloutKey, PersistentDataType.INTEGER)) {
            persistentDataContainer.set(Constants.reeloutKey, PersistentDataType.INTEGER, 0);
        } else {
            if (persistentDataContainer.getOrDefault(Constants.reeloutKey, PersistentDataType.INTEGER, 0) == 0) {
                persistentDataContainer.set(Constants.reeloutKey, PersistentDataType.INTEGER, 1);
            } else {
                persistentDataContainer.set(Constants.reeloutKey, PersistentDataType.INTEGER, 0);
            }
        }
        if (persistentDataContainer.getOrDefault(Constants.reeloutKey, PersistentDataType.INTEGER, 0) == 1) {

            // let the hook lines unwind
            // find all hooks
            final List<Entity> bats = new ArrayList<>();
            Collection<Entity> collection = world
                    .getNearbyEntities(player.getLocation(), 150, 150, 150);

            for (Entity current : collection) {
                if (current.getCustomName() != null
                        && current.getCustomName().equalsIgnoreCase(String.valueOf(player.getUniqueId()))) {
                    if (current instanceof Bat) {
                        bats.add(current);
                    }
                }
            }

            if (!bats.isEmpty()) {
                for (Entity current : bats) {
                    PersistentDataContainer pdc = current.getPersistentDataContainer();
                    if (current instanceof LivingEntity) {
                        ((LivingEntity) current).addPotionEffect(new PotionEffect
                                (PotionEffectType.INVISIBILITY, 999999, 1, true, false, false));
                    }
                    // In squared units 10000 is 100 blocks. Only bats that already carry the
                    // length key are changed.
                    if (pdc.has(Constants.lengthKey, PersistentDataType.DOUBLE)) {
                        pdc.set(Constants.lengthKey, PersistentDataType.DOUBLE, 10000d);
                    }
                }
                // Tutorial step 13 is reported only when at least one hook bat was found.
                Training.moveToNextStep(player, 13);
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        // The flag is cleared by a later reelOut call, by reelForward or by a
                        // refunding retract; the task also ends when the player goes offline.
                        if (persistentDataContainer.getOrDefault(Constants.reeloutKey, PersistentDataType.INTEGER,
                                0) == 1 && player.isOnline()) {
                            // reel the hook out
                            world.playSound(player.getLocation(),
                                    "odm.reeling", SoundCategory.MASTER, 1, 0.93f);
                            player.setFallDistance(0);
                        } else {
                            this.cancel();

                            for (Entity current : bats) {

                                // The stored length becomes the squared distance from the feet to
                                // the bat at the moment reel-out ends; a bat 12 blocks away stores
                                // 144.
                                PersistentDataContainer pdc = current.getPersistentDataContainer();
                                if (pdc.has(Constants.lengthKey, PersistentDataType.DOUBLE)) {
                                    pdc.set(Constants.lengthKey, PersistentDataType.DOUBLE,
                                            player.getLocation().distanceSquared(current.getLocation()));
                                }
                            }
                            // The flag is forced to 0 even when the task ended because the player
                            // went offline, so reel-out does not resume on the next login.
                            persistentDataContainer.set(Constants.reeloutKey, PersistentDataType.INTEGER, 0);
                        }
                    }
                }.runTaskTimer(ODMGear.getPlugin(), 3L, 3L);
            }
        }
    }

    /**
     * Hurts a player who is within 5 blocks (squared 25) of a titan's mouth point, which is taken
     * as 10 blocks above the titan's feet and 3 blocks along its facing direction. reelForward
     * calls it on every pulling tick.
     */
    private static void titanMouthDamage(Player player) {
        final World world = player.getWorld();
        Collection<Entity> titansList = world
                .getNearbyEntities(player.getLocation(), 20, 20, 20, x -> x.getType() == Constants.titanType);

        for (Entity titan : titansList) {
            // Besides the type used in the search filter, this also requires the exact name Titan
            // and skips dead titans.
            if (titan.getType() == Constants.titanType && !titan.isDead()
                    && titan.getCustomName() != null && titan.getCustomName().equalsIgnoreCase("Titan")
                    && player.getLocation().distanceSquared(titan.getLocation().add(0, 10, 0)
                            .add(titan.getLocation().getDirection().multiply(3))) < 25) {
                world.playSound(titan.getLocation().add(0, 10, 0), "entity.evoker_fangs.attack", SoundCategory.MASTER,
                        2, 0.85f);
                world.playSound(titan.getLocation().add(0, 10, 0), "entity.fox.eat", SoundCategory.MASTER, 1, 0.85f);
                world.playSound(titan.getLocation().add(0, 10, 0), "entity.ravager.attack", SoundCategory.MASTER, 1,
                        0.72f);
                // Deals 8 damage points and applies a red screen flash, which is cleared 15 ticks
                // later by the task below.
                player.damage(8);
                PacketUtils.redFlash(player);
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        PacketUtils.removeRedFlash(player);
                    }
                }.runTaskLater(ODMGear.getPlugin(), 15L);
            }
        }
    }

    /**
     * Returns true only when the main hand holds an item with the generic grip property, the
     * selected hotbar slot is the first one, and the offhand holds the gear that
     * LINKED_GRIPS_GEARS_MAP pairs with the grip's identifier. Otherwise it returns false, and
     * shows an action-bar hint when a grip is held in the wrong slot or with the wrong gear.
     */
    public static boolean gearEquipped(Player player, ItemStack mainhandItem, ItemStack offhandItem) {

        int slot = player.getInventory().getHeldItemSlot();
        // check hand and its data
        if (mainhandItem == null)
            return false;

        final ItemMeta mainhandMeta = mainhandItem.getItemMeta();

        if (mainhandMeta == null)
            return false;

        // not empty, it's a Grip
        if (ODMItems.hasProperty(mainhandMeta, Constants.genericGripKey)) {
            // The check uses the currently selected hotbar index, so the grip must be held from
            // slot index 0.
            if (slot == 0) {
                // iterate through the grip-gear map
                for (Map.Entry<String, String> entry : Constants.LINKED_GRIPS_GEARS_MAP.entrySet()) {
                    if (ODMItems.hasItemIdentifier(mainhandItem, entry.getKey())) {
                        if (ODMItems.hasItemIdentifier(offhandItem, entry.getValue())) {
                            return true;
                        } else {
                            // The hint names the expected gear through GEARS_IDS_NAMES_MAP. The
                            // loop continues afterward, so later map entries are still tested.
                            String userFriendlyGearName = Constants.GEARS_IDS_NAMES_MAP.get(entry.getValue());
                            // mainhand is a grip but offhand is not the matching gear
                            // display action bar error message
                            ActionBarUtils.displayActionBar(player, ChatColor.GRAY +
                                    "Place " + ChatColor.RED + userFriendlyGearName + ChatColor.GRAY +
                                    " in " + ChatColor.RED + "Offhand Slot");
                        }
                    }
                }
            } else {
                // display action bar error message
                ActionBarUtils.displayActionBar(player, ChatColor.GRAY +
                        "The " + ChatColor.RED + "Grip" + ChatColor.GRAY +
                        " must be in the " + ChatColor.RED + "First Hotbar Slot");
            }
        }
        return false;
    }

    /**
     * Maps the last decimal digit of the item's custom model data to a BladeState. Digits 1 to 5
     * select values()[digit - 1], so 21003 gives the third constant. Digits 0 and 6 to 9, as well
     * as an item without meta, give null.
     */
    public static BladeState stateOfBlades(ItemStack itemStack) {
        final ItemMeta itemMeta = itemStack.getItemMeta();
        if (itemMeta == null)
            return null;
        final int lastDigit = itemMeta.getCustomModelData() % 10;
        if (lastDigit < 1 || lastDigit > 5) {
            return null;
        }
        return BladeState.values()[lastDigit - 1];
    }

    /**
     * Writes new custom model data into both items and puts both back into the hands. If either
     * item lacks meta, neither item is changed.
     */
    public static void setGripCMD(Player player, ItemStack mainhandItem, ItemStack offhandItem, int mainhandCmd, int offhandCmd) {

        final ItemMeta newMainhandMeta = mainhandItem.getItemMeta();
        final ItemMeta newOffhandMeta = offhandItem.getItemMeta();

        if (newMainhandMeta == null || newOffhandMeta == null)
            return;

        newMainhandMeta.setCustomModelData(mainhandCmd);
        newOffhandMeta.setCustomModelData(offhandCmd);
        mainhandItem.setItemMeta(newMainhandMeta);
        offhandItem.setItemMeta(newOffhandMeta);
        player.getInventory().setItemInMainHand(mainhandItem);
        player.getInventory().setItemInOffHand(offhandItem);
    }

    /**
     * Reloads whatever the equipped gear uses: plain or assault blade gear gets new blades, and AP
     * gear gets new cartridges. Nothing happens unless gearEquipped passes.
     */
    public static void reloadWeapons(Player player) {

        ItemStack mainhandItem = player.getInventory().getItemInMainHand();
        ItemStack offhandItem = player.getInventory().getItemInOffHand();

        // gearEquipped may show an action-bar hint before returning false.
        if (!gearEquipped(player, mainhandItem, offhandItem)) {
            return;
        }

        // reaching this point, the mainhand is a grip
        // and the offhand is the matching gear
        if (ODMItems.hasItemIdentifier(offhandItem, "gear")
            || ODMItems.hasItemIdentifier(offhandItem, "assaultgear")) {
            // Gear identifiers other than the three tested here pass gearEquipped but are not
            // reloaded.
            unsheatheBlades(player, mainhandItem, offhandItem);
        } else if (ODMItems.hasItemIdentifier(offhandItem, "apgear")) {
            reloadAPGuns(player, mainhandItem, offhandItem);
        }
    }

    /**
     * Swaps in a fresh blade set. One blade is taken from the gear's stock, the old blades are
     * dropped and durability is set, and 16 ticks later both models switch to the full state. With
     * no stock left, the models switch to empty and durability to 0 at once.
     */
    public static void unsheatheBlades(Player player, ItemStack mainhandItem, ItemStack offhandItem) {
        World world = player.getWorld();

        final ItemMeta offhandMeta = offhandItem.getItemMeta();
        final ItemMeta mainhandMeta = mainhandItem.getItemMeta();

        if (offhandMeta == null) {
            return;
        }
        if (mainhandMeta == null) return;

        // The model data is read before anything changes and is passed along with the target state
        // to the state update.
        final int offhandCmd = offhandMeta.getCustomModelData();
        final int mainhandCmd = mainhandMeta.getCustomModelData();


        // check if there are enough blades to reload
        final PersistentDataContainer pdc = offhandMeta.getPersistentDataContainer();

        // The reload time is stamped even when the gear holds no blade count and the method
        // returns on the next check.
        NumberListener.timeOfLastReloading
                .put(player.getUniqueId(), System.currentTimeMillis());
        // Gear without a blade count is left untouched.
        if (!pdc.has(Constants.bladesKey)) {
            return;
        }
        int blades = pdc.getOrDefault(Constants.bladesKey, PersistentDataType.INTEGER, 0);

        // For example, a stock of 3 becomes 2 at once, and the hands show full blades 16 ticks
        // later.
        if (blades > 0) {
            // update the number of blades inside the gear
            pdc.set(Constants.bladesKey, PersistentDataType.INTEGER,
                    blades - 1);
            // The lowered count only persists once the meta is written back to the offhand stack.
            offhandItem.setItemMeta(offhandMeta);
            Cosmetics.dropOldBlades(player, offhandItem);

            // setting the itemstack's durability to max
            Cosmetics.setBladeDurability(player, mainhandItem, 7);

            // schedule delayed set state full and reloading sound
            new BukkitRunnable() {
                @Override
                public void run() {
                    world.playSound(player.getLocation(), "odm.blade.clip_in",
                            SoundCategory.MASTER, 2, 1);
                    player.swingMainHand();
                }
            }.runTaskLater(ODMGear.getPlugin(), 10L);

            // The delayed task works on copies taken now, together with the model data values read
            // above, and writes them into the hands only while the gear is still equipped there.
            ItemStack finalMainhandItem = mainhandItem.clone();
            ItemStack finalOffhandItem = offhandItem.clone();
            new BukkitRunnable() {
                @Override
                public void run() {
                    if (!gearEquipped(player, player.getInventory().getItemInMainHand(), player.getInventory().getItemInOffHand())) return;
                    // set cosmetics and tutorial
                    Cosmetics.setBladesState(player, finalMainhandItem, finalOffhandItem,
                            mainhandCmd, offhandCmd, BladeState.FULL);
                    ODMMessages.odmDisplays(player);
                    Training.moveToNextStep(player, 4);
                }
            }.runTaskLater(ODMGear.getPlugin(), 16L);
        } else {
            // With an empty stock the old blades are still dropped, and the empty state applies
            // immediately instead of after a delay.
            Cosmetics.dropOldBlades(player, offhandItem);
            Cosmetics.setBladesState(player, mainhandItem, offhandItem, mainhandCmd, offhandCmd, BladeState.EMPTY);
            // set the durability to 0
            Cosmetics.setBladeDurability(player, mainhandItem, 0);
        }
        ODMMessages.odmDisplays(player);
    }

    /**
     * Reloads AP gear. If the gear has a cartridge count, the old cartridges are dropped. With
     * stock left, after 16 ticks one cartridge is deducted, the grip is marked with 2 loaded
     * cartridges and both items get model data 21001; with no stock, model data 21002 is set at
     * once and the loaded count becomes 0.
     */
    public static void reloadAPGuns(Player player, ItemStack mainhandItem, ItemStack offhandItem) {
        World world = player.getWorld();

        // reload the cartridges
        if (offhandItem.getItemMeta() != null) {
            final ItemMeta offhandMeta = offhandItem.getItemMeta();
            // check if there are enough cartridges to reload
            final PersistentDataContainer offhandPdc = offhandMeta.getPersistentDataContainer();

            // As with blades, the reload time is stamped before the cartridge count is checked.
            NumberListener.timeOfLastReloading
                    .put(player.getUniqueId(), System.currentTimeMillis());
            if (offhandPdc.has(Constants.cartridgesKey, PersistentDataType.INTEGER)) {
                int cartridges = offhandPdc.getOrDefault(Constants.cartridgesKey,
                        PersistentDataType.INTEGER, 0);

                // The old cartridges are dropped whether or not any stock remains.
                Cosmetics.dropOldCartridges(player, offhandItem);

                if (cartridges > 0) {
                    // schedule delayed set state full and reloading sound
                    new BukkitRunnable() {
                        @Override
                        public void run() {
                            world.playSound(player.getLocation(),
                                    "odm.cartridge.insert", SoundCategory.MASTER, 2, 1);
                        }
                    }.runTaskLater(ODMGear.getPlugin(), 10L);
                    // The deduction itself is delayed: if the gear is no longer equipped 16 ticks
                    // later, nothing is deducted and nothing is written back.
                    new BukkitRunnable() {
                        @Override
                        public void run() {
                            // The items are written back into the hands only while the gear is
                            // still equipped there.
                            if (!gearEquipped(player, player.getInventory().getItemInMainHand(), player.getInventory().getItemInOffHand())) return;
                            // update cartridges
                            offhandPdc.set(Constants.cartridgesKey, PersistentDataType.INTEGER,
                                    cartridges - 1);
                            // cartridges was read when the reload started, so the stored value
                            // becomes that count minus one; for example, 5 becomes 4.
                            offhandItem.setItemMeta(offhandMeta);
                            Cosmetics.setLoadedCartridges(mainhandItem, 2);
                            setGripCMD(player, mainhandItem, offhandItem, 21001, 21001);
                            ODMMessages.odmDisplays(player);
                        }
                    }.runTaskLater(ODMGear.getPlugin(), 16L);
                } else {
                    // Out of stock: both items get model data 21002, and then the grip's loaded
                    // count is set to 0.
                    setGripCMD(player, mainhandItem, offhandItem, 21002, 21002);
                    final ItemMeta mainhandMeta = mainhandItem.getItemMeta();
                    if (mainhandMeta != null) {
                        final PersistentDataContainer mainPDC = mainhandMeta.getPersistentDataContainer();
                        mainPDC.set(Constants.loadedCartridgesKey, PersistentDataType.INTEGER, 0);
                        mainhandItem.setItemMeta(mainhandMeta);
                    }
                }
                // The displays refresh right away for both branches, before the delayed update of
                // a successful reload.
                ODMMessages.odmDisplays(player);
            }
        }
    }

    // this method lowers the durability of the blade
    public static void damageBlade(Player player) {

        // Takes one point of durability from the grip in the main hand. It acts only while the
        // gear is equipped and the offhand's blade state is FULL or BLOODY; grips without a
        // durability value are left alone.
        ItemStack mainhandItem = player.getInventory().getItemInMainHand();
        ItemStack offhandItem = player.getInventory().getItemInOffHand();

        // A null state, from missing meta or an out-of-range digit, also ends the method here.
        if (!gearEquipped(player, mainhandItem, offhandItem)
            || !(stateOfBlades(offhandItem) == BladeState.FULL
            || stateOfBlades(offhandItem) == BladeState.BLOODY)) {
            return;
        }

        final ItemMeta meta = mainhandItem.getItemMeta();

        if (meta != null) {
            final PersistentDataContainer pdc = meta.getPersistentDataContainer();
            if (pdc.has(Constants.durabilityKey, PersistentDataType.INTEGER)) {
                int durability = pdc.getOrDefault(Constants.durabilityKey, PersistentDataType.INTEGER, 0);
                // Durability goes down by one per call, and the broken effect below fires only on
                // the call that lands exactly on 0.
                durability--;
                pdc.set(Constants.durabilityKey, PersistentDataType.INTEGER, durability);
                mainhandItem.setItemMeta(meta);
                ODMMessages.odmDisplays(player);

                // the blades break once the durability runs out
                if (durability == 0) {
                    Cosmetics.brokenBlades(player);
                }
            }
        }
    }

    // this method resets the player's cooldown entries so none of them is active
    public static void fixHashmaps(Player player) {
        // Each entry is set 2000 ms in the past, which is more than the 1000 ms jet and 1500 ms
        // depletion thresholds used here, so the next check of each passes.
        fcooldown.put(player.getUniqueId(), System.currentTimeMillis() - 2000L);
        QListener.qcooldown.put(player.getUniqueId(), System.currentTimeMillis() - 2000L);
        QListener.actioncooldown.put(player.getUniqueId(), System.currentTimeMillis() - 2000L);
        depletionSoundCooldown.put(player.getUniqueId(), System.currentTimeMillis() - 2000L);
        ArmSwingListener.leftclickcooldown.put(player.getUniqueId(), System.currentTimeMillis() - 2000L);
        NumberListener.timeOfLastReloading
                .put(player.getUniqueId(), System.currentTimeMillis() - 2000L);
    }


    /**
     * Returns true when the six blocks directly below the feet block are all air; the feet block
     * itself is not checked.
     */
    public static boolean highAboveGround(Player player) {
        // starting from player's location, check that all 6 blocks below are air
        Location location = player.getLocation();
        for (int i = 0; i < 6; i++) {
            // location.add changes the copy from getLocation in place, moving it down one block on
            // each pass, from y - 1 to y - 6.
            if (!location.add(0, -1, 0).getBlock().getType().isAir()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Disables AI for 40 ticks, two seconds at 20 ticks per second. The entity frozen is the titan
     * itself when it is a Zombie, which includes ZombieVillager, or the vehicle of the titan's
     * vehicle when that is a ZombieVillager. Anything else is left alone.
     */
    private static void titanFreeze(LivingEntity titan) {
        LivingEntity zombieVillager = null;
        if (titan instanceof Zombie) {
            zombieVillager = titan;
        } else if (titan.getVehicle() != null && titan.getVehicle().getVehicle() instanceof ZombieVillager) {
            zombieVillager = (LivingEntity) titan.getVehicle().getVehicle();
        }
        if (zombieVillager == null)
            return;
        final LivingEntity finalZombieVillager = zombieVillager;
        // The task below turns AI back on unconditionally after 40 ticks.
        finalZombieVillager.setAI(false);
        new BukkitRunnable() {
            @Override
            public void run() {
                finalZombieVillager.setAI(true);
            }
        }.runTaskLater(ODMGear.getPlugin(), 40L);
    }

    /**
     * Returns a uniform double in [low, high); low 2 and high 5 give values from 2.0 up to but not
     * including 5.0. Random.nextDouble(bound) needs a positive bound, so high must exceed low.
     */
    public static double getRandom(int low, int high) {
        Random random = new Random();
        return random.nextDouble(high - low) + low;
    }

    /**
     * Same range rule as getRandom, for double bounds: getDoubleRandom(0.5, 1.5) returns values
     * from 0.5 up to but not including 1.5.
     */
    public static double getDoubleRandom(double low, double high) {
        Random random = new Random();
        return random.nextDouble(high - low) + low;
    }

    /**
     * Returns true with probability chance for values between 0 and 1, so 0.25 succeeds about one
     * call in four. A value of 0 or less never succeeds, and 1 or more always does.
     */
    public static boolean chance(double chance) {
        return getDoubleRandom(0, 1) < chance;
    }
}
