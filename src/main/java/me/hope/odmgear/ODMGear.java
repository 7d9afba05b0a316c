/*
 * Bootstraps the plugin. On enable it writes and loads the configuration, optionally registers
 * crafting and smithing recipes for the gear items, registers the event listeners and the two
 * command handlers, and starts a repeating task that spawns titans near players. The recipe keys
 * collected during registration go to the join listener, so both hold the same list. The static
 * instance set at the start of onEnable is what getPlugin returns to other classes. A final loop
 * reruns per-player setup for players who were online before these listeners existed.
 */
package me.hope.odmgear;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.hope.odmgear.commands.ODMCommandManager;
import me.hope.odmgear.commands.Training;
import me.hope.odmgear.commands.TrainingCommandManager;
import me.hope.odmgear.commands.tabCompleters.ODMTabCompleter;
import me.hope.odmgear.commands.tabCompleters.TrainingTabCompleter;
import me.hope.odmgear.listeners.ArmSwingListener;
import me.hope.odmgear.listeners.ClickListener;
import me.hope.odmgear.listeners.ConfigClickListener;
import me.hope.odmgear.listeners.DeathListener;
import me.hope.odmgear.listeners.EggThrowListener;
import me.hope.odmgear.listeners.ElytraListener;
import me.hope.odmgear.listeners.EntityDamageByEntityListener;
import me.hope.odmgear.listeners.EntityInteractListener;
import me.hope.odmgear.listeners.FListener;
import me.hope.odmgear.listeners.FallDamageListener;
import me.hope.odmgear.listeners.FireworkListener;
import me.hope.odmgear.listeners.HookHitListener;
import me.hope.odmgear.listeners.InventoryClickListener;
import me.hope.odmgear.listeners.InventoryCloseListener;
import me.hope.odmgear.listeners.JoinListener;
import me.hope.odmgear.listeners.LandListener;
import me.hope.odmgear.listeners.LevelListener;
import me.hope.odmgear.listeners.NumberListener;
import me.hope.odmgear.listeners.QListener;
import me.hope.odmgear.listeners.QuitListener;
import me.hope.odmgear.listeners.RespawnListener;
import me.hope.odmgear.listeners.ShiftListener;
import me.hope.odmgear.listeners.SmithListener;
import me.hope.odmgear.listeners.TargetListener;
import me.hope.odmgear.listeners.TitanDeathListener;
import me.hope.odmgear.util.Bossbars;
import me.hope.odmgear.util.ODMItems;
import me.hope.odmgear.util.ODMUtils;
import me.hope.odmgear.util.Titans;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Giant;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.SmithingTransformRecipe;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public final class ODMGear extends JavaPlugin {
    /**
     * Keys of every recipe added by registerCraftingRecipes. The list stays empty when crafting
     * recipes are turned off in the config. The same list object is passed to JoinListener, so it
     * sees whatever was added here.
     */
    private final Collection<NamespacedKey> recipes = new ArrayList<>();
    /**
     * Set once in onEnable and read through getPlugin. It is null until onEnable runs.
     */
    private static ODMGear plugin;

    @Override
    public void onEnable() {
        // Assigned first so that getPlugin already returns this instance to any code called during
        // the rest of enable.
        plugin = this;
        // Writes the bundled default config only when no config file exists yet. It must run
        // before loadConfig so there is a file to read.
        saveDefaultConfig();
        // Fills the static ConfigManager fields. The recipe flag on the next line and the spawn
        // flags used by the timer task are only valid after this call.
        ConfigManager.loadConfig();
        if (ConfigManager.craftingRecipes) registerCraftingRecipes();
        getServer().getPluginManager().registerEvents(new HookHitListener(), this);
        getServer().getPluginManager().registerEvents(new ClickListener(), this);
        getServer().getPluginManager().registerEvents(new ShiftListener(), this);
        getServer().getPluginManager().registerEvents(new QListener(), this);
        getServer().getPluginManager().registerEvents(new FListener(), this);
        getServer().getPluginManager().registerEvents(new FallDamageListener(), this);
        getServer().getPluginManager().registerEvents(new DeathListener(), this);
        // Receives the shared recipe key list rather than a copy.
        getServer().getPluginManager().registerEvents(new JoinListener(recipes), this);
        getServer().getPluginManager().registerEvents(new QuitListener(), this);
        getServer().getPluginManager().registerEvents(new TargetListener(), this);
        getServer().getPluginManager().registerEvents(new TitanDeathListener(), this);
        getServer().getPluginManager().registerEvents(new NumberListener(), this);
        getServer().getPluginManager().registerEvents(new InventoryClickListener(), this);
        getServer().getPluginManager().registerEvents(new EntityInteractListener(), this);
        getServer().getPluginManager().registerEvents(new ElytraListener(), this);
        getServer().getPluginManager().registerEvents(new LandListener(), this);
        getServer().getPluginManager().registerEvents(new InventoryCloseListener(), this);
        getServer().getPluginManager().registerEvents(new ArmSwingListener(), this);
        getServer().getPluginManager().registerEvents(new RespawnListener(), this);
        getServer().getPluginManager().registerEvents(new FireworkListener(), this);
        getServer().getPluginManager().registerEvents(new EggThrowListener(), this);
        getServer().getPluginManager().registerEvents(new ConfigClickListener(), this);
        getServer().getPluginManager().registerEvents(new EntityDamageByEntityListener(), this);
        getServer().getPluginManager().registerEvents(new SmithListener(), this);
        getServer().getPluginManager().registerEvents(new LevelListener(), this);
        // Both commands must be declared in the plugin descriptor for getCommand to find them.
        getCommand("odm").setExecutor(new ODMCommandManager());
        getCommand("odm").setTabCompleter(new ODMTabCompleter());
        getCommand("training").setExecutor(new TrainingCommandManager());
        getCommand("training").setTabCompleter(new TrainingTabCompleter());
        // Periodically spawns titans around online players
        new BukkitRunnable() {
            @Override
            public void run() {
                // The two flags are read from ConfigManager on every run, not once at startup.
                spawnZombieTitans(ConfigManager.spawnTitans, ConfigManager.spawnTitansOnlyForAdventurePlayers);
            }
        }.runTaskTimer(this, 300L, 200L);
        // Players already online when the plugin enables, for example after a reload, never fire a
        // join event for these listeners. This loop repeats their per-player setup: maps, boss
        // bars and titles.
        for (Player player : Bukkit.getOnlinePlayers()) {
            ODMUtils.fixHashmaps(player);
            Bossbars.clearExistingBossBars(player);
            player.resetTitle();
            Training.repairTitle(player);
        }
    }

    @Override
    public void onDisable() {
    }

    public static ODMGear getPlugin() {
        return plugin;
    }

    /**
     * Spawns a Titan one block above the highest block at the given Location
     * @param world World
     * @param location Location
     */
    private void spawnTitanWrapper(World world, Location location) {
        // Only the x and z of location matter here, because getHighestBlockAt looks up the top
        // block in that column. The block location sits at whole-number coordinates on the block's
        // corner.
        Location loc = world.getHighestBlockAt(location).getLocation();
        // Moves the spawn point one block up so the titan stands on the top block instead of
        // inside it.
        loc.add(0, 1, 0);
        // The second argument is a random double drawn with bounds 4 and 10 on every call, so
        // successive titans can differ.
        Titans.spawnTitan(loc, ODMUtils.getDoubleRandom(4, 10));
    }

    /**
     * Spawns a Mythic Titan one block above the highest block at the given Location
     * @param world World
     * @param location Location
     */
    private void spawnMythicTitanWrapper(World world, Location location) {
        Location loc = world.getHighestBlockAt(location).getLocation();
        loc.add(0, 1, 0);
        // Spawns through a console command instead of the API. For a world named world and loc
        // (12.0, 65.0, -3.0), the command ends in "Titan 1 world,12.0,65.0,-3.0", since the
        // coordinates are doubles joined by commas.
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "mm mobs spawn Titan 1 "+world.getName()+","+loc.getX()+","+loc.getY()+","+loc.getZ());
    }

    /**
     * Runs once per timer tick and tries to spawn at most one titan per online player. With the
     * feature flag off it does nothing.
     */
    private void spawnZombieTitans(boolean spawnTitans, boolean forAdventure) {
        if (spawnTitans)
            for (Player player : Bukkit.getOnlinePlayers()) {
                // Picks a point at a random x and z offset from the player, each drawn with bounds
                // -40 and 40. The y offset of zero does not matter, because the wrapper moves the
                // point onto the highest block.
                Location location = player.getLocation().add(ODMUtils.getRandom(-40, 40), 0, ODMUtils.getRandom(-40, 40));
                World world = player.getWorld();
                List<Entity> entityList = (List<Entity>) world.getNearbyEntities(player.getLocation(), 60, 60, 60, e -> e.getCustomName() != null && e.getCustomName().equalsIgnoreCase("Titan"));
                // Sets a cap per player. With 0, 1 or 2 titans nearby one more is spawned, and
                // with 3 or more the player is skipped. For example, 2 nearby leads to a spawn
                // that makes 3, and the next tick then skips this player.
                if (entityList.size() > 2) continue;
                // The else on the following lines belongs to the inner if. With forAdventure set,
                // only players in adventure mode get a titan. Without it, every player who passed
                // the cap check gets one.
                if (forAdventure)
                    if (player.getGameMode() == GameMode.ADVENTURE)
                        spawnTitanWrapper(world, location);
                    else continue;
                else
                    spawnTitanWrapper(world, location);
            }
    }

    /**
     * Follows the same per-player steps as spawnZombieTitans, but calls the console-command
     * wrapper instead.
     */
    private void spawnMythicTitans(boolean spawnTitans, boolean forAdventure) {
        if (spawnTitans)
            for (Player player : Bukkit.getOnlinePlayers()) {
                Location location = player.getLocation().add(ODMUtils.getRandom(-40, 40), 0, ODMUtils.getRandom(-40, 40));
                World world = player.getWorld();
                List<Entity> entityList = (List<Entity>) world.getNearbyEntities(player.getLocation(), 60, 60, 60, e -> e instanceof Giant);
                if (entityList.size() > 2) continue;
                if (forAdventure)
                    if (player.getGameMode() == GameMode.ADVENTURE)
                        spawnMythicTitanWrapper(world, location);
                    else continue;
                else
                    spawnMythicTitanWrapper(world, location);
            }
    }

    /**
     * Registers the Crafting Recipes for the Plugin Items
     */
    private void registerCraftingRecipes() {
        // Blade
        ItemStack blade = ODMItems.blade();
        // Each key is namespaced to this plugin. The same key string also identifies the recipe in
        // the shared recipes list.
        NamespacedKey key = new NamespacedKey(this, "bladeRecipe");
        ShapedRecipe r = new ShapedRecipe(key, blade);
        // A space in a shape row marks a slot that must stay empty. The letters map to the
        // ingredients set on the following lines.
        r.shape(" I ", " I ", " N ");
        r.setIngredient('I', Material.IRON_INGOT);
        r.setIngredient('N', Material.IRON_NUGGET);
        Bukkit.addRecipe(r);
        recipes.add(key);
        // Tank
        ItemStack t = ODMItems.tank();
        NamespacedKey k = new NamespacedKey(this, "tankRecipe");
        ShapedRecipe tr = new ShapedRecipe(k, t);
        tr.shape(" L ", " I ", " B ");
        tr.setIngredient('I', Material.IRON_INGOT);
        tr.setIngredient('L', Material.LEVER);
        tr.setIngredient('B', Material.BUCKET);
        Bukkit.addRecipe(tr);
        recipes.add(k);
        // Cartridge
        ItemStack c = ODMItems.cartridge();
        NamespacedKey ck = new NamespacedKey(this, "cartridgeRecipe");
        ShapedRecipe cr = new ShapedRecipe(ck, c);
        cr.shape(" I ", " G ", "   ");
        cr.setIngredient('I', Material.IRON_INGOT);
        cr.setIngredient('G', Material.GUNPOWDER);
        Bukkit.addRecipe(cr);
        recipes.add(ck);
        // Drum
        ItemStack d = ODMItems.drum();
        NamespacedKey dk = new NamespacedKey(this, "drumRecipe");
        ShapedRecipe dr = new ShapedRecipe(dk, d);
        dr.shape("SSS", "SCS", "SSS");
        dr.setIngredient('C', Material.COPPER_INGOT);
        dr.setIngredient('S', Material.STRING);
        Bukkit.addRecipe(dr);
        recipes.add(dk);
        // Ejector
        ItemStack e = ODMItems.ejector();
        NamespacedKey ek = new NamespacedKey(this, "ejectorRecipe");
        ShapedRecipe er = new ShapedRecipe(ek, e);
        er.shape("   ", "SDA", "   ");
        er.setIngredient('D', Material.DISPENSER);
        er.setIngredient('A', Material.ARROW);
        er.setIngredient('S', Material.STRING);
        Bukkit.addRecipe(er);
        recipes.add(ek);
        // MainUnit
        ItemStack m = ODMItems.mainUnit();
        NamespacedKey mk = new NamespacedKey(this, "mainUnitRecipe");
        ShapedRecipe mr = new ShapedRecipe(mk, m);
        mr.shape("LSL", "IBI", "CHC");
        mr.setIngredient('L', Material.LEATHER);
        mr.setIngredient('S', Material.STICK);
        mr.setIngredient('I', Material.IRON_INGOT);
        mr.setIngredient('B', Material.IRON_BLOCK);
        mr.setIngredient('C', Material.CHAIN);
        mr.setIngredient('H', Material.HOPPER);
        Bukkit.addRecipe(mr);
        recipes.add(mk);
        // Sheath
        ItemStack s = ODMItems.sheath();
        NamespacedKey sk = new NamespacedKey(this, "sheathRecipe");
        ShapedRecipe sr = new ShapedRecipe(sk, s);
        sr.shape("BIL", "III", "   ");
        sr.setIngredient('I', Material.IRON_INGOT);
        sr.setIngredient('B', Material.BUCKET);
        sr.setIngredient('L', Material.LEVER);
        Bukkit.addRecipe(sr);
        recipes.add(sk);
        // AP Holster
        ItemStack h = ODMItems.apHolster();
        NamespacedKey chk = new NamespacedKey(this, "holsterRecipe");
        ShapedRecipe hr = new ShapedRecipe(chk, h);
        hr.shape("   ", "CCI", "   ");
        // ExactChoice only matches an item equal to the plugin's own cartridge, so plain gunpowder
        // or iron will not work here. Cartridges must be crafted first.
        hr.setIngredient('C', new RecipeChoice.ExactChoice(ODMItems.cartridge()));
        hr.setIngredient('I', Material.IRON_INGOT);
        Bukkit.addRecipe(hr);
        recipes.add(chk);
        // ODM Gear
        ItemStack o = ODMItems.odmGear();
        NamespacedKey ok = new NamespacedKey(this, "odmGearRecipe");
        ShapedRecipe or = new ShapedRecipe(ok, o);
        // Every ingredient here is an ExactChoice of a plugin item, so the drum, main unit,
        // ejector and sheath recipes above must have been used before this recipe can be crafted.
        or.shape("E E", "DMD", "S S");
        or.setIngredient('D', new RecipeChoice.ExactChoice(ODMItems.drum()));
        or.setIngredient('M', new RecipeChoice.ExactChoice(ODMItems.mainUnit()));
        or.setIngredient('E', new RecipeChoice.ExactChoice(ODMItems.ejector()));
        or.setIngredient('S', new RecipeChoice.ExactChoice(ODMItems.sheath()));
        Bukkit.addRecipe(or);
        recipes.add(ok);
        // ODM Grip
        ItemStack grip = ODMItems.odmGrip();
        NamespacedKey gk = new NamespacedKey(this, "odmGripRecipe");
        ShapedRecipe gr = new ShapedRecipe(gk, grip);
        gr.shape("ITL", " S ", " S ");
        gr.setIngredient('I', Material.IRON_INGOT);
        gr.setIngredient('S', Material.STICK);
        gr.setIngredient('T', Material.TRIPWIRE_HOOK);
        gr.setIngredient('L', Material.LEVER);
        Bukkit.addRecipe(gr);
        recipes.add(gk);
        // AP Gear
        ItemStack ap = ODMItems.antiPersonnelODM();
        NamespacedKey ak = new NamespacedKey(this, "apGearRecipe");
        ShapedRecipe ar = new ShapedRecipe(ak, ap);
        // This recipe needs the crafted drum, main unit and AP holster, so those recipes come
        // before it in practice. Only the plain iron ingots accept any item of that material.
        ar.shape("DMD", " I ", "HIH");
        ar.setIngredient('D', new RecipeChoice.ExactChoice(ODMItems.drum()));
        ar.setIngredient('M', new RecipeChoice.ExactChoice(ODMItems.mainUnit()));
        ar.setIngredient('H', new RecipeChoice.ExactChoice(ODMItems.apHolster()));
        ar.setIngredient('I', Material.IRON_INGOT);
        Bukkit.addRecipe(ar);
        recipes.add(ak);
        // AP Gear Grip
        ItemStack apg = ODMItems.antiPersonnelGrip();
        NamespacedKey apgk = new NamespacedKey(this, "apGearGripRecipe");
        ShapedRecipe apgr = new ShapedRecipe(apgk, apg);
        apgr.shape("IID", "SL ", "SIE");
        apgr.setIngredient('D', Material.DISPENSER);
        apgr.setIngredient('L', Material.LEVER);
        apgr.setIngredient('I', Material.IRON_INGOT);
        apgr.setIngredient('S', Material.STICK);
        // Mixes plain materials with one exact plugin ejector.
        apgr.setIngredient('E', new RecipeChoice.ExactChoice(ODMItems.ejector()));
        Bukkit.addRecipe(apgr);
        recipes.add(apgk);

        // Assault ODM Gear Recipe
        ItemStack aO = ODMItems.assaultOdmGear();
        NamespacedKey aOk = new NamespacedKey(this, "assaultGearRecipe");
        // Uses a smithing table, not a crafting grid, and the result takes the place of the base
        // item. MaterialChoice accepts any item of the given material, so any wooden pickaxe
        // qualifies as the base, named or not.
        SmithingTransformRecipe aOr = new SmithingTransformRecipe(
                aOk,
                aO,
                new RecipeChoice.MaterialChoice(Material.NETHERITE_UPGRADE_SMITHING_TEMPLATE), // Template = Netherite Upgrade Smithing Template
                new RecipeChoice.MaterialChoice(Material.WOODEN_PICKAXE), // Base = Wooden Pickaxe
                new RecipeChoice.MaterialChoice(Material.NETHERITE_INGOT) // Addition = Netherite Ingot
        );
        Bukkit.addRecipe(aOr);
        recipes.add(aOk);
        // Assault ODM Grip Recipe
        ItemStack aG = ODMItems.assaultGrip();
        NamespacedKey aGk = new NamespacedKey(this, "assaultGripRecipe");
        // Same template and addition as the assault gear recipe. Only the stone pickaxe base tells
        // the two smithing recipes apart.
        SmithingTransformRecipe aGr = new SmithingTransformRecipe(
                aGk,
                aG,
                new RecipeChoice.MaterialChoice(Material.NETHERITE_UPGRADE_SMITHING_TEMPLATE), // Template = Netherite Upgrade Smithing Template
                new RecipeChoice.MaterialChoice(Material.STONE_PICKAXE), // Base = Stone Pickaxe
                new RecipeChoice.MaterialChoice(Material.NETHERITE_INGOT) // Addition= Netherite Ingot
        );
        Bukkit.addRecipe(aGr);
        recipes.add(aGk);
        // Thunder Spear Holder
        ItemStack th = ODMItems.thunderSpearHolder();
        NamespacedKey thk = new NamespacedKey(this, "thunderSpearHolderRecipe");
        ShapedRecipe thr = new ShapedRecipe(thk, th);
        thr.shape(" T ", " I ", "I I");
        thr.setIngredient('T', Material.TRIPWIRE_HOOK);
        thr.setIngredient('I', Material.IRON_INGOT);
        Bukkit.addRecipe(thr);
        recipes.add(thk);
        // Thunder Spear
        ItemStack ts = ODMItems.thunderSpear();
        NamespacedKey tsk = new NamespacedKey(this, "thunderSpearRecipe");
        ShapedRecipe tsr = new ShapedRecipe(tsk, ts);
        // Uses plain materials only, so it can be crafted without any earlier plugin item.
        tsr.shape(" G ", " T ", " I ");
        tsr.setIngredient('T', Material.TNT);
        tsr.setIngredient('G', Material.GUNPOWDER);
        tsr.setIngredient('I', Material.IRON_INGOT);
        Bukkit.addRecipe(tsr);
        recipes.add(tsk);
    }
}
