/*
 * Carries out the gear's combat actions. A close-range sweep dashes the player toward the first
 * living target in view. A blade throw empties both blades and ray-traces up to 30 blocks for a
 * target. A shotgun-style gun spends one loaded cartridge per shot. Nape slashes hit two kinds of
 * titans: built-in titans and ridden hurtbox slimes. Each action filters what it hit, then damages
 * or kills it and plays sounds and cosmetics through the Sounds, Cosmetics and BloodEffects
 * helpers. ConfigManager flags gate PvP, blade wear and whether thrown blades count as titan
 * kills. Kills add to a scoreboard objective through a console command and may advance training.
 */
package me.hope.odmgear.util;

import java.util.Collection;
import java.util.Random;

import me.hope.odmgear.ConfigManager;
import me.hope.odmgear.Constants;
import me.hope.odmgear.ODMGear;
import me.hope.odmgear.commands.Training;
import me.hope.odmgear.listeners.ArmSwingListener;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.SoundCategory;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Bat;
import org.bukkit.entity.Egg;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Slime;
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

public class FightingUtils {
  /**
   * Slowness effect that stunTitan applies.
   */
  public static final PotionEffectType slowEffectType = PotionEffectType.SLOWNESS;
  /**
   * Applied instead of damage when a hurtbox nape is killed, by thrown blades or by killSncNape. A
   * duration of -1 makes it infinite, and the flags make it ambient with no particles and no icon.
   */
  public static final PotionEffect waterBreathingEffect = new PotionEffect(PotionEffectType.WATER_BREATHING, -1, 1, true, false, false);

  public static void sweepSwordAttack(Player player) {
    World world = player.getWorld();
    Vector direction = player.getLocation().getDirection();
    // Starts one block ahead of the eyes and reaches 10 blocks with a ray size of 3. The filter
    // drops the player, bats and non-living entities, so the closest remaining one is hit.
    RayTraceResult rayTraceResult = world.rayTraceEntities(player.getEyeLocation().add(direction), direction, 10,
        3, p -> !player.getUniqueId().equals(p.getUniqueId()) && !(p instanceof Bat) && p instanceof LivingEntity
    );
    if (rayTraceResult == null) return;

    Entity entity = rayTraceResult.getHitEntity();
    if (!(entity instanceof LivingEntity)) return;
    // Titan-tagged, "odm.invul"-tagged, armor stand and built-in titan targets get nothing from
    // the sweep: no sound, dash or damage.
    if (!entity.getScoreboardTags().contains("titan") && !entity.getScoreboardTags().contains("odm.invul") &&
        !(entity instanceof Bat) && !(entity instanceof ArmorStand) && !Titans.isBuiltInTitan(entity)) {
      if (entity instanceof Player && !ConfigManager.pvp) return;

      // Distance to the target sets the dash strength below.
      double distance = entity.getLocation().distance(player.getLocation());

      // Spawn particle
      world.spawnParticle(Particle.SONIC_BOOM, player.getLocation().add(0, 1, 0), 1, 0, 0, 0);

      // Make sounds
      world.playSound(player.getLocation(), "odm.jet_on", 1, 1.5f);
      world.playSound(player.getLocation(), "odm.gas_depleted", 1, 1.6f);
      world.playSound(player.getLocation(), "odm.jet_cooldown", 1, 0.5f);
      Sounds.bladeSound(player);

      // Make cosmetics
      Cosmetics.bloodyBlades(player);

      if (!player.isSneaking()) {
        // The look vector is unit length, so a target 8 blocks away gives a dash of speed 8 × 0.25
        // = 2. Sneaking skips the dash but still deals damage.
        player.setVelocity(direction.multiply(distance * 0.25));
      }

      // Location is read before damaging, so blood and sound use where the target stood when
      // struck.
      Location entityLoc = entity.getLocation();
      ((LivingEntity) entity).damage(ConfigManager.sweepSwordDamage, player);

      BloodEffects.bloodAnimation(entityLoc);

      Sounds.bloodFallSound(entityLoc);
      if (ConfigManager.damageBlades) {
        ODMUtils.damageBlade(player);
      }
    }


  }

  public static void throwSwordAttack(Player player, ItemStack mainhandItem, ItemStack offhandItem) {
    World world = player.getWorld();
    Vector direction = player.getLocation().getDirection();
    // multiply changes direction in place, so from here on it is ten times the look vector. The
    // falling-blade sound point is fixed 10 blocks ahead at throw time.
    final Location locationBladeSound = player.getLocation().add(direction.multiply(10));

    world.playSound(player.getLocation(), "odm.blade.clip_out", 1.5f, 1.15f);
    world.playSound(player.getLocation(), "odm.blade.throw", 1.5f, 1.15f);

    final ItemMeta offhandMeta = offhandItem.getItemMeta();
    final ItemMeta mainhandMeta = mainhandItem.getItemMeta();
    // Both throw sounds have already played, so a throw that stops here is still heard.
    if (offhandMeta == null) return;
    if (mainhandMeta == null) return;

    BladeState currentBladeState = ODMUtils.stateOfBlades(offhandItem);
    if (currentBladeState == null) return;

    int offhandCmd = offhandMeta.getCustomModelData();
    int mainhandCmd = mainhandMeta.getCustomModelData();

    // The blades are thrown only when the offhand custom model data is above 1. Otherwise only the
    // two opening sounds play.
    if (offhandCmd > 1) {

      // Spawn in blade particles
      for (int i = 0; i < 2; i++) {
        Cosmetics.thrownBlade(player, currentBladeState);
      }

      // Empty the blades
      Cosmetics.setBladesState(player, mainhandItem, offhandItem, mainhandCmd, offhandCmd, BladeState.EMPTY);

      // Save durability
      Cosmetics.setBladeDurability(player, mainhandItem, 0);

      // Display
      ODMMessages.odmDisplays(player);

      // Advances training step 16 on every throw, whether or not anything is hit.
      Training.moveToNextStep(player, 16);

      // Plays 15 ticks later at the point chosen at throw time, not where the player now stands.
      new BukkitRunnable() {
        public void run() {
          world.playSound(locationBladeSound, "odm.blade.blade_falling", 1.5f, 1.1f);
        }
      }.runTaskLater(ODMGear.getPlugin(), 15);

      // Unlike the sweep, this filter keeps bats and armor stands. A bat nearer than the target
      // becomes the hit and is rejected below, so the target behind it is spared.
      RayTraceResult rayTraceResult = world.rayTraceEntities(player.getEyeLocation(), direction, 30,
          3, p -> !player.getUniqueId().equals(p.getUniqueId()) && !(p instanceof Item)
      );
      if (rayTraceResult == null) return;

      Entity entity = rayTraceResult.getHitEntity();
      if (!(entity instanceof LivingEntity livingEntity)) return;
      if (entity instanceof Bat || entity instanceof ArmorStand) return;
      if (entity instanceof Player && !ConfigManager.pvp) return;

      Location livingEntityLoc = livingEntity.getLocation();

      // Spawns in particles
      BloodEffects.bloodAnimation(livingEntityLoc);

      // Spawns in sounds
      Sounds.bloodFallSound(livingEntityLoc);
      Sounds.bladeSound(player);

      // Custom titan hurtbox
      if (livingEntity.getScoreboardTags().contains("hurtbox")) {
        // Deals no damage, but if thrownSwordsKillTitans property is true
        // add water breathing to entity and play these sound effects
        if (ConfigManager.thrownSwordsKillTitans) {
          // The infinite water breathing effect marks the hurtbox as killed. The kill score is
          // added only while thrownSwordsKillTitans is on.
          livingEntity.addPotionEffect(waterBreathingEffect);
          Sounds.titanDeathSound(livingEntity);
          Sounds.titanSlashedSound(livingEntity);
          Cosmetics.titanSmoke(livingEntity, player);
          BloodEffects.bigBloodAnimation(livingEntityLoc);

          FightingUtils.addKillScore(player);
        }

      } else if (livingEntity.getType() == Constants.titanType && livingEntity.getCustomName() != null && livingEntity.getCustomName().equalsIgnoreCase("Titan")) {
        // Deals no damage, but if thrownSwordsKillTitans property is true
        // play these sound effects, and set hp to 0 for a satisfying "hit" on the titan
        if (ConfigManager.thrownSwordsKillTitans) {
          // Applies only to the titan entity type named "Titan", ignoring case. Effects play
          // first, then health is set to 0. With the flag off, such a titan takes nothing at all.
          Sounds.titanDeathSound(livingEntity);
          Sounds.titanSlashedSound(livingEntity);
          Cosmetics.titanSmoke(livingEntity, player);
          BloodEffects.bigBloodAnimation(livingEntityLoc);
          FightingUtils.addKillScore(player);
          livingEntity.setHealth(0);
        }
      } else {
        // Damages entity
        livingEntity.damage(ConfigManager.throwSwordDamage, player);
      }
    }
  }

  /**
   * Nothing happens, not even the empty click, unless the item carries the loaded-cartridge key.
   */
  public static void attemptAPGunShoot(Player p, ItemStack mainhandItem) {
    if (mainhandItem.getItemMeta() != null) {
      ItemMeta meta = mainhandItem.getItemMeta();
      PersistentDataContainer pdc = meta.getPersistentDataContainer();
      World world = p.getWorld();

      if (pdc.has(Constants.loadedCartridgesKey, PersistentDataType.INTEGER)) {
        int loadedCartridges = pdc.get(Constants.loadedCartridgesKey, PersistentDataType.INTEGER);
        if (loadedCartridges > 0) {
          fireAPGun(p);
          // Example: 3 loaded fires and stores 2. The meta must be written back with setItemMeta,
          // because getItemMeta returns a copy.
          pdc.set(Constants.loadedCartridgesKey, PersistentDataType.INTEGER, loadedCartridges - 1);
          mainhandItem.setItemMeta(meta);
          ODMMessages.odmDisplays(p);
        } else {
          world.playSound(p.getLocation(), "odm.anti_personnel.gun_empty", SoundCategory.PLAYERS, 1, 1);
        }
      }
    }
  }

  private static void fireAPGun(Player p) {
    World world = p.getWorld();
    // Recoil adds half the reversed look vector. Looking straight down pushes the player up by
    // 0.5.
    p.setVelocity(p.getVelocity().add(p.getLocation().getDirection().multiply(-0.5)));
    world.playSound(p.getLocation(), "odm.anti_personnel.gun_shot", SoundCategory.MASTER, 1, 1);
    world.playSound(p.getLocation(), "odm.anti_personnel.gun_shot_distant", SoundCategory.MASTER, 3, 1);
    Cosmetics.apShotCosmetics(p);

    // Fires eight egg pellets named "ap_pellet", with the player as shooter.
    for (int j = 0; j < 8; j++) {
      Random random = new Random();
      Egg egg = world.spawn(p.getEyeLocation(), Egg.class);
      egg.setCustomName("ap_pellet");
      egg.setShooter(p);
      // Each spread component is the difference of two random draws, so x and y fall in (-0.5,
      // 0.5) and z in (-0.3, 0.3). The spread uses world axes, not axes relative to the look
      // direction.
      egg.setVelocity(p.getLocation().getDirection().multiply(ConfigManager.apGunBulletSpeed).add(new Vector(random.nextDouble(0.5), random.nextDouble(0.5), random.nextDouble(0.3)).subtract(new Vector(random.nextDouble(0.5), random.nextDouble(0.5), random.nextDouble(0.3)))));
    }
  }

  /**
   * Clears fall distance 5 ticks after a nape kill.
   */
  private static void cancelFallDamageLater(Player player) {
    new BukkitRunnable() {
      @Override
      public void run() {
        // Cancel fall damage
        player.setFallDistance(0);
      }
    }.runTaskLater(ODMGear.getPlugin(), 5);
  }

  // Search for titans within a defined range and perform the correct actions
  public static void slashAtTitan(Player p) {
    World world = p.getWorld();
    Location strikeLoc = p.getEyeLocation();


    Vector direction = p.getLocation().getDirection();
    // multiply makes direction two blocks long in place. Only its angle is used afterwards, so
    // napeAimCondition is unaffected.
    strikeLoc.add(direction.multiply(2));

    int radius = 4;
    // Searches a box reaching 4 blocks sideways and 12 blocks up and down around the strike point.
    Collection<Entity> titansList = world.getNearbyEntities(
        strikeLoc, radius, 3 * radius, radius, x -> x.getType() == Constants.titanType);

    for (Entity titan : titansList) {
      if (Titans.isBuiltInTitan(titan)) {
        // Fall distance is reset for every built-in titan in range, before any hit is decided.
        p.setFallDistance(0);
        double titanScale = titan.getHeight();
        Location nape = Titans.getNapeCenterOfBuiltInTitan(titan.getLocation(), titanScale);
        // Squared distance below 16 means within 4 blocks of the nape center, e.g. 3 blocks gives
        // 9. A poorly aimed strike this close does nothing; it is not downgraded to a slice.
        if (strikeLoc.distanceSquared(nape) < 16) {
          // Kill nape
          if (napeAimCondition((LivingEntity) titan, direction)) {
            killTitanEffects(strikeLoc, p, (LivingEntity) titan);
            ((LivingEntity) titan).setHealth(0);
          }
          continue;
        }
        // Else Slice Titan
        sliceTitan(strikeLoc, p, (LivingEntity) titan);
      }
    }
  }

  /**
   * Each hurtbox slime rides a vehicle that itself rides the titan, two levels up.
   */
  public static void slashAtSncTitan(Player p) {
    World world = p.getWorld();
    Location strikeLoc = p.getEyeLocation();

    Vector direction = p.getLocation().getDirection();
    strikeLoc.add(direction.multiply(2));

    int radius = 4;
    // Collection of custom "hurtboxes"
    Collection<Entity> napesList = world.getNearbyEntities(
        strikeLoc, radius, radius, radius, x -> x.getType() == EntityType.SLIME && x.getScoreboardTags().contains("hurtbox"));


    for (Entity nape : napesList) {
      p.setFallDistance(0);
      Entity vehicle = nape.getVehicle();
      // These checks use return rather than continue, so the first nape that fails one ends the
      // loop for all remaining napes.
      if (vehicle == null) return;
      Entity zombieVillager = vehicle.getVehicle();
      if (zombieVillager == null) return;
      if (!isSncNape(nape)) return;
      // Now nape/zombieVillager will always be a nape/titan

      // Kill nape
      if (strikeLoc.distanceSquared(nape.getLocation()) < 16) {
        // Aim is judged against the titan's facing, not the slime's.
        if (napeAimCondition((LivingEntity) zombieVillager, direction)) {
          killSncNape((LivingEntity) nape, p);
          killTitanEffects(strikeLoc, p, (LivingEntity) zombieVillager);
        }
        continue;
      }
      // Else Slice Titan
      sliceTitan(strikeLoc, p, (LivingEntity) zombieVillager);
    }
  }

  public static boolean isSncNape(Entity entity) {
    return entity instanceof Slime && entity.getScoreboardTags().contains("hurtbox");
  }

  public static boolean isSncZombieVillager(Entity entity) {
    return entity instanceof ZombieVillager && entity.getScoreboardTags().contains("ai");
  }

  /**
   * Angles are in radians. The player's look must be within 1.4 (about 80°) of the titan's facing,
   * or within 0.1 (about 6°) of straight down, and the titan must be alive.
   */
  public static boolean napeAimCondition(LivingEntity titan, Vector direction) {
    return !titan.isDead() &&
        (direction.angle(titan.getLocation().getDirection()) < 1.4 ||
            direction.angle(new Vector(0, -1, 0)) < 0.1);
  }

  public static void killSncNape(LivingEntity livingEntity, Player player) {
    livingEntity.addPotionEffect(waterBreathingEffect);
    // Zero damage attributed to the player, so this call reduces no health.
    livingEntity.damage(0, player);
  }

  private static void killTitanEffects(Location strikeLoc, Player p, LivingEntity titan) {
    Sounds.bladeSound(p);
    Sounds.titanDeathSound(titan);
    Sounds.titanSlashedSound(titan);
    Cosmetics.titanSmoke(titan, p);
    Cosmetics.titanKillFlash(p);
    Cosmetics.titanNapeSlashBlood(strikeLoc, p);
    Cosmetics.bloodyBlades(p);
    if (ConfigManager.damageBlades) {
      ODMUtils.damageBlade(p);
    }
    // Score and training step 17 count only for "ai"-tagged zombie villagers and built-in titans.
    if (isSncZombieVillager(titan) || Titans.isBuiltInTitan(titan)) {
      FightingUtils.addKillScore(p);
      Training.moveToNextStep(p, 17);
    }
    cancelFallDamageLater(p);
    ArmSwingListener.bloodFallSoundLater(titan.getLocation());
  }

  /**
   * Slows the titan and plays effects but deals no damage.
   */
  private static void sliceTitan(Location strikeLoc, Player p, LivingEntity titan) {
    stunTitan(titan);
    Sounds.titanSlashedSound(titan);
    Sounds.bladeSound(p);
    Cosmetics.titanNapeSlashBlood(strikeLoc, p);
    Cosmetics.bloodyBlades(p);
    ArmSwingListener.bloodFallSoundLater(titan.getLocation());

    if (ConfigManager.damageBlades) {
      ODMUtils.damageBlade(p);
    }
  }

  public static void stunTitan(LivingEntity livingEntity) {
    // Amplifier 4 is Slowness V, lasting 99999 ticks with no particles or icon.
    livingEntity.addPotionEffect(new PotionEffect(slowEffectType, 99999, 4, true, false, false));
  }

  public static void addKillScore(Player player) {
    if (player == null) return;
    // Adds 1 to the Titan_Kill_Count objective by running a console command with the player's
    // name.
    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "scoreboard players add " + player.getName() + " Titan_Kill_Count 1");
  }
}
