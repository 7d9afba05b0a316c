/*
 * Holds the plugin's tunable settings as public static fields and fills them from the plugin
 * configuration in one pass. loadConfig first rereads the configuration, then copies each key into
 * its field, giving every key a hard-coded fallback. Other code reads the fields directly, so they
 * are shared global state. Until loadConfig has run they hold Java defaults: false, 0, 0.0, and
 * null for odmMessages. Each later call overwrites them in place.
 */
package me.hope.odmgear;

import org.bukkit.configuration.file.FileConfiguration;

public class ConfigManager {
    /**
     * Each field matches one configuration key, its name written in lowercase with hyphens.
     * loadConfig assigns them one at a time, so a reload replaces values field by field rather
     * than all at once.
     */
    public static boolean announceHelpCommand;
    /**
     * This is the only free-form text setting. Its fallback is "text", and nothing here limits it
     * to a set of allowed values.
     */
    public static String odmMessages;
    public static boolean odmIcons;
    public static boolean craftingRecipes;
    public static boolean simplerRestocking;
    public static boolean training;
    public static boolean forceTraining;
    public static boolean teachCommands;
    public static boolean broadcastTrainingCompletionToAll;
    public static boolean broadcastTrainingCompletionToOps;
    public static boolean broadcastTrainingCompletionToSelf;
    /**
     * Speeds and multipliers are read with getDouble, which also accepts whole numbers in the
     * file. For example, reeling-speed: 3 gives 3.0.
     */
    public static double reelingSpeed;
    public static double backwardReelingSpeed;
    public static double titanHookedReelingSpeed;
    public static double anchorSpeed;
    public static double apGunBulletSpeed;
    public static double sneakingReelingMultiplier;
    public static double sneakingGasMultiplier;
    public static boolean weakenGasIfNotHooked;
    public static boolean regenerateGas;
    public static boolean giveSaturation;
    public static boolean damageBlades;
    public static boolean sidewaysGasOnlyInAir;
    public static boolean retractAnimation;
    /**
     * Damage amounts and this threshold are ints read with getInt. A value of the wrong type in
     * the file, such as text, is replaced by the fallback.
     */
    public static int cancelFallDamageIfLessThan;
    public static double fallDamageMultiplier;
    public static int throwSwordDamage;
    public static int sweepSwordDamage;
    public static int apGunDamage;
    public static boolean thrownSwordsKillTitans;
    public static int thunderSpearDamage;
    public static double thunderSpearKnockback;
    public static double thunderSpearSpeed;
    public static double thunderSpearRecoil;
    public static double thunderSpearShifterDamageMultiplier;
    public static boolean thunderSpearGriefing;
    public static boolean pvp;
    public static boolean pulling;
    public static boolean spawnTitans;
    public static boolean spawnTitansOnlyForAdventurePlayers;

    public static void loadConfig () {
        // Rereading first makes getConfig below return the file's current contents, so edits made
        // while the server runs take effect on the next call.
        ODMGear.getPlugin().reloadConfig();
        FileConfiguration config = ODMGear.getPlugin().getConfig();

        // Each getter's second argument is used when the key is missing or holds the wrong type.
        // For example, a file with no announce-help-command line still yields true.
        announceHelpCommand = config.getBoolean("announce-help-command",true);
        odmMessages = config.getString("odm-messages","text");
        odmIcons = config.getBoolean("odm-icons",true);
        craftingRecipes = config.getBoolean("crafting-recipes",true);
        simplerRestocking = config.getBoolean("simpler-restocking",true);
        training = config.getBoolean("training",true);
        forceTraining = config.getBoolean("force-training",false);
        teachCommands = config.getBoolean("teach-commands",true);
        broadcastTrainingCompletionToAll = config.getBoolean("broadcast-training-completion-to-all",false);
        broadcastTrainingCompletionToOps = config.getBoolean("broadcast-training-completion-to-ops",false);
        broadcastTrainingCompletionToSelf = config.getBoolean("broadcast-training-completion-to-self",true);
        reelingSpeed = config.getDouble("reeling-speed",2.5);
        // The fallback 4 is an int literal widened to 4.0. The same happens to the fallbacks of 1
        // for thunder-spear-knockback and thunder-spear-speed.
        backwardReelingSpeed = config.getDouble("backward-reeling-speed",4);
        titanHookedReelingSpeed = config.getDouble("titan-hooked-reeling-speed",3.0);
        anchorSpeed = config.getDouble("anchor-speed",6.0);
        apGunBulletSpeed = config.getDouble("ap-gun-bullet-speed",8.0);
        sneakingReelingMultiplier = config.getDouble("sneaking-reeling-multiplier",0.66);
        sneakingGasMultiplier = config.getDouble("sneaking-gas-multiplier",0.75);
        weakenGasIfNotHooked = config.getBoolean("weaken-gas-if-not-hooked",false);
        regenerateGas = config.getBoolean("regenerate-gas",false);
        giveSaturation = config.getBoolean("give-saturation",true);
        damageBlades = config.getBoolean("damage-blades",true);
        sidewaysGasOnlyInAir = config.getBoolean("sideways-gas-only-in-air",true);
        retractAnimation = config.getBoolean("retract-animation",true);
        cancelFallDamageIfLessThan = config.getInt("cancel-fall-damage-if-less-than",6);
        fallDamageMultiplier = config.getDouble("fall-damage-multiplier",0.5);
        throwSwordDamage = config.getInt("throw-sword-damage",10);
        sweepSwordDamage = config.getInt("sweep-sword-damage",10);
        apGunDamage = config.getInt("ap-gun-damage",4);
        thrownSwordsKillTitans = config.getBoolean("thrown-swords-kill-titans",false);
        thunderSpearDamage = config.getInt("thunder-spear-damage",40);
        thunderSpearKnockback = config.getDouble("thunder-spear-knockback",1);
        thunderSpearSpeed = config.getDouble("thunder-spear-speed",1);
        thunderSpearRecoil = config.getDouble("thunder-spear-recoil",0.2);
        thunderSpearShifterDamageMultiplier = config.getDouble("thunder-spear-shifter-damage-multiplier",25);
        thunderSpearGriefing = config.getBoolean("thunder-spear-griefing",false);
        pvp = config.getBoolean("pvp",true);
        pulling = config.getBoolean("pulling",true);
        spawnTitans = config.getBoolean("spawn-titans",true);
        spawnTitansOnlyForAdventurePlayers = config.getBoolean("spawn-titans-only-for-adventure-players",true);
    }
}
