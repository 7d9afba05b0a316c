/*
 * Gathers the plugin's fixed identifiers and tuning values in static final fields that other
 * classes read directly. Persistent-data keys are built from ODMGear.getPlugin() during static
 * initialization, so the first use of this class must come after the plugin instance is available.
 * Item ids are paired with display names through unmodifiable lookup maps, one per item kind, and
 * another map links each grip id to its gear id. The remaining fields fix base materials, the mob
 * type, station names, counts, a potion effect and particle types.
 */
package me.hope.odmgear;

import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.entity.EntityType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Constants {
    /**
     * NamespacedKey lowercases both the plugin name and the key text, so this key is stored as
     * thunderspearsattachable. Two keys that differ only in letter case would therefore clash.
     */
    public final static NamespacedKey thunderSpearsAttachableKey = new NamespacedKey(ODMGear.getPlugin(),"thunderSpearsAttachable");
    public final static NamespacedKey genericGripKey = new NamespacedKey(ODMGear.getPlugin(),"genericGrip");
    public final static NamespacedKey genericGearKey = new NamespacedKey(ODMGear.getPlugin(),"genericGear");
    public final static NamespacedKey assaultTypeKey = new NamespacedKey(ODMGear.getPlugin(),"assaultType");

    public final static NamespacedKey itemNamespacedKey = new NamespacedKey(ODMGear.getPlugin(),"item");
    public final static NamespacedKey attackSpeedNamespacedKey = new NamespacedKey(ODMGear.getPlugin(),"attackSpeed");

    /**
     * The keys in this group and the groups below are told apart by their text alone. Reusing a
     * text for a second constant would give two names to the same stored value.
     */
    public final static NamespacedKey hooksKey = new NamespacedKey(ODMGear.getPlugin(),"hooks");
    public final static NamespacedKey jetKey = new NamespacedKey(ODMGear.getPlugin(),"jet");
    public final static NamespacedKey reelingKey = new NamespacedKey(ODMGear.getPlugin(),"reeling");
    public final static NamespacedKey reeloutKey = new NamespacedKey(ODMGear.getPlugin(),"reelout");
    public final static NamespacedKey informationKey = new NamespacedKey(ODMGear.getPlugin(),"information");

    public final static NamespacedKey tankGasKey = new NamespacedKey(ODMGear.getPlugin(),"tankGas");
    public final static NamespacedKey tanksKey = new NamespacedKey(ODMGear.getPlugin(),"tanks");
    public final static NamespacedKey fullGasKey = new NamespacedKey(ODMGear.getPlugin(),"fullGas");
    public final static NamespacedKey odmGasKey = new NamespacedKey(ODMGear.getPlugin(),"odmGas");

    public final static NamespacedKey bladesKey = new NamespacedKey(ODMGear.getPlugin(),"blades");
    public final static NamespacedKey maxBladesKey = new NamespacedKey(ODMGear.getPlugin(),"maxBlades");
    public final static NamespacedKey durabilityKey = new NamespacedKey(ODMGear.getPlugin(),"durability");

    public final static NamespacedKey cartridgesKey = new NamespacedKey(ODMGear.getPlugin(),"cartridges");
    public final static NamespacedKey maxCartridgesKey = new NamespacedKey(ODMGear.getPlugin(),"maxCartridges");
    public final static NamespacedKey loadedCartridgesKey = new NamespacedKey(ODMGear.getPlugin(),"loadedCartridges");

    public final static NamespacedKey lengthKey = new NamespacedKey(ODMGear.getPlugin(),"length");
    public final static NamespacedKey trainingStepKey = new NamespacedKey(ODMGear.getPlugin(),"trainingStep");

    public final static NamespacedKey thunderSpearHolderNamespacedKey = new NamespacedKey(ODMGear.getPlugin(),"thunderSpearHolder");
    public final static NamespacedKey thunderSpearsNamespacedKey = new NamespacedKey(ODMGear.getPlugin(),"thunderSpears");
    public final static NamespacedKey maxThunderSpearsKey = new NamespacedKey(ODMGear.getPlugin(),"maxThunderSpears");

    /**
     * Ids are short lowercase tokens. Each one has a NAME_ constant with the same suffix, and the
     * maps below pair the two.
     */
    public final static String ID_ODM_GEAR = "gear";
    public final static String ID_ODM_GRIP = "grip";
    public final static String ID_AP_GEAR = "apgear";
    public final static String ID_AP_GRIP = "apgrip";
    public final static String ID_ASSAULT_GEAR = "assaultgear";
    public final static String ID_ASSAULT_GRIP = "assaultgrip";
    public final static String ID_TANK = "tank";
    public final static String ID_BLADE = "blade";
    public final static String ID_CARTRIDGE = "cartridge";
    public final static String ID_THUNDER_SPEAR = "thunderspear";
    public final static String ID_HOLDER = "holder";
    public final static String ID_DRUM = "drum";
    public final static String ID_EJECTOR = "ejector";
    public final static String ID_MAIN_UNIT = "mainunit";
    public final static String ID_SHEATH = "sheath";
    public final static String ID_HOLSTER = "holster";
    public final static String ID_RECIPES = "recipes";
    public final static String ID_MANUAL = "manual";

    /**
     * Display names are plain text with spaces and hyphens. Every map below is keyed by the id,
     * not by this text.
     */
    public final static String NAME_ODM_GEAR = "Omni-Directional Mobility Gear";
    public final static String NAME_ODM_GRIP = "Grip";
    public final static String NAME_AP_GEAR = "Anti-Personnel ODM Gear";
    public final static String NAME_AP_GRIP = "Anti-Personnel Grip";
    public final static String NAME_ASSAULT_GEAR = "Assault ODM Gear";
    public final static String NAME_ASSAULT_GRIP = "Assault Grip";
    public final static String NAME_TANK = "Gas Tank";
    public final static String NAME_BLADE = "Set of Blades";
    public final static String NAME_CARTRIDGE = "Set of Cartridges";
    public final static String NAME_THUNDER_SPEAR = "Thunder Spear";
    public final static String NAME_HOLDER = "Holder";
    public final static String NAME_DRUM = "ODM Wire Drum";
    public final static String NAME_EJECTOR = "ODM Hook Ejector";
    public final static String NAME_MAIN_UNIT = "ODM Main Unit";
    public final static String NAME_SHEATH = "ODM Sheath";
    public final static String NAME_HOLSTER = "Cartridge Holster";
    public final static String NAME_RECIPES = "Recipe Book";
    public final static String NAME_MANUAL = "Omni-Directional Mobility Manual";

    /**
     * Map.ofEntries builds an unmodifiable map and rejects null or duplicate keys when the class
     * loads. Its iteration order is not fixed, so entries must not be expected back in the order
     * written.
     */
    public final static Map<String,String> GEARS_IDS_NAMES_MAP = Map.ofEntries(Map.entry(ID_ODM_GEAR,NAME_ODM_GEAR),Map.entry(ID_AP_GEAR,NAME_AP_GEAR),Map.entry(ID_ASSAULT_GEAR,NAME_ASSAULT_GEAR));
    public final static Map<String,String> GRIPS_IDS_NAMES_MAP = Map.ofEntries(Map.entry(ID_ODM_GRIP,NAME_ODM_GRIP),Map.entry(ID_AP_GRIP,NAME_AP_GRIP),Map.entry(ID_ASSAULT_GRIP,NAME_ASSAULT_GRIP));
    public final static Map<String,String> SUPPLIES_IDS_NAMES_MAP = Map.ofEntries(Map.entry(ID_TANK,NAME_TANK),Map.entry(ID_BLADE,NAME_BLADE),Map.entry(ID_CARTRIDGE,NAME_CARTRIDGE),Map.entry(ID_THUNDER_SPEAR,NAME_THUNDER_SPEAR),Map.entry(ID_HOLDER,NAME_HOLDER));
    public final static Map<String,String> INGREDIENTS_IDS_NAMES_MAP = Map.ofEntries(Map.entry(ID_DRUM,NAME_DRUM),Map.entry(ID_EJECTOR,NAME_EJECTOR),Map.entry(ID_MAIN_UNIT,NAME_MAIN_UNIT),Map.entry(ID_SHEATH,NAME_SHEATH),Map.entry(ID_HOLSTER,NAME_HOLSTER));
    /**
     * Together with the four maps above, this map holds each of the eighteen ID_ constants exactly
     * once. The linked grip-to-gear map that follows also uses an assaultapgrip/assaultapgear pair
     * that none of these name maps contains, so looking that pair up here gives null.
     */
    public final static Map<String,String> OTHER_IDS_NAMES_MAP = Map.ofEntries(Map.entry(ID_MANUAL,NAME_MANUAL),Map.entry(ID_RECIPES,NAME_RECIPES));

    // The last entry is a combined assault and anti-personnel grip/gear pair
    public final static Map<String,String> LINKED_GRIPS_GEARS_MAP = Map.ofEntries(Map.entry(ID_ODM_GRIP,ID_ODM_GEAR),Map.entry(ID_AP_GRIP,ID_AP_GEAR),Map.entry(ID_ASSAULT_GRIP,ID_ASSAULT_GEAR),Map.entry("assaultapgrip","assaultapgear"));

    public final static Material odmItemsMaterial = Material.WOODEN_PICKAXE;
    public final static Material odmGripItemsMaterial = Material.STONE_PICKAXE;
    public final static Material odmSupplyItemsMaterial = Material.STONE_SHOVEL;

    /**
     * Titans are ordinary vanilla zombies and have no entity type of their own.
     */
    public final static EntityType titanType = EntityType.ZOMBIE;

    public final static String refuelStationName = "Refuel Station";
    public final static String bladeStationName = "Blade Station";
    public final static String cartridgeStationName = "Cartridge Station";
    public final static String thunderSpearStationName = "Thunder Spear Station";

    /**
     * These are fixed counts, not configuration values, so unlike the ConfigManager fields they
     * cannot be changed in the config file.
     */
    public final static int NUMBER_OF_ODM_BLADES = 3;
    public final static int NUMBER_OF_ODM_CARTRIDGES = 4;

    public final static int tankRefillProgressBars = 25;
    public final static int tankRefillRate = 15;

    /**
     * The arguments are the type, a duration of 5 ticks (a quarter second at 20 ticks per second)
     * and amplifier 10 (level 11). Then ambient is on, particles are off and the HUD icon is off.
     * With so short a duration, the effect runs out almost at once unless it is applied again.
     */
    public final static PotionEffect slowFallingEffect = new PotionEffect(PotionEffectType.SLOW_FALLING,5,10,true,false,false);

    /**
     * BLOCK and ITEM particles need BlockData or an ItemStack passed as data when they are
     * spawned.
     */
    public final static Particle smokeParticle = Particle.SMOKE;
    public final static Particle blockParticle = Particle.BLOCK;
    public final static Particle itemParticle = Particle.ITEM;
    public final static Particle effectParticle = Particle.EFFECT;
    public final static Particle explosionParticle = Particle.EXPLOSION;
}
