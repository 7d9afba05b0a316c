// Stand-in server for the ODM Gear plug-in: it loads the plug-in jar as a server does (plugin.yml, main class,
// commands, onEnable), keeps the players, the one flat world, the event listeners, the tick clock, recipes and
// boss bars, and prints on its output what a person would notice, one line each.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.jar.JarFile;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.boss.KeyedBossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Firework;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server {
    private static StandInServer instance;

    private final File workDir;
    private final PrintStream out;
    private final World world = new World("world");
    private final PluginManager pluginManager = new PluginManager();
    private final Scheduler scheduler = new Scheduler();
    private final Physics physics = new Physics();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final Map<String, String> permissionDefaults = new LinkedHashMap<>();
    private final Map<NamespacedKey, Recipe> recipes = new LinkedHashMap<>();
    private final Map<NamespacedKey, KeyedBossBar> bossBars = new LinkedHashMap<>();
    private final List<String> errors = new ArrayList<>();
    private String loadingPluginName;
    private JavaPlugin plugin;

    public StandInServer(File workDir, PrintStream out) {
        this.workDir = workDir;
        this.out = out;
        instance = this;
    }

    public static StandInServer get() { return instance; }

    /** Prints one line of what a person would notice. */
    public static void print(String line) { instance.out.println(line); }

    /** The text without colour codes. */
    public static String plain(String text) { return text == null ? "" : org.bukkit.ChatColor.stripColor(text); }

    /** Reports an exception the way a server logs one, and keeps it for the tests to see. */
    public void report(String message, Throwable error) {
        errors.add(message + ": " + error);
        System.err.println(message);
        error.printStackTrace();
    }

    public List<String> getErrors() { return errors; }
    public World getWorld() { return world; }
    public Scheduler getScheduler() { return scheduler; }
    public JavaPlugin getPlugin() { return plugin; }

    @Override
    public PluginManager getPluginManager() { return pluginManager; }

    // ---- loading

    /**
     * Reads plugin.yml from the jar (or a classes folder), makes the main class with the data folder
     * plugins/&lt;name&gt;/, registers the declared commands and permissions, and calls onEnable.
     */
    public JavaPlugin loadPlugin(File jar) throws IOException, ReflectiveOperationException {
        Map<String, Object> description;
        try (InputStream in = openEntry(jar, "plugin.yml")) {
            description = new Yaml().load(in);
        }
        loadingPluginName = String.valueOf(description.get("name"));
        if (description.get("commands") instanceof Map<?, ?> declared) {
            declared.forEach((name, value) -> {
                Object usage = value instanceof Map<?, ?> m ? m.get("usage") : null;
                commands.put(String.valueOf(name).toLowerCase(Locale.ROOT),
                        new PluginCommand(String.valueOf(name), usage == null ? "/" + name : String.valueOf(usage)));
            });
        }
        if (description.get("permissions") instanceof Map<?, ?> declared) {
            declared.forEach((name, value) -> {
                Object def = value instanceof Map<?, ?> m ? m.get("default") : null;
                permissionDefaults.put(String.valueOf(name), String.valueOf(def == null ? "op" : def));
            });
        }
        ClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        Class<?> main = Class.forName(String.valueOf(description.get("main")), true, loader);
        plugin = (JavaPlugin) main.getDeclaredConstructor().newInstance();
        print("[" + loadingPluginName + "] Enabling " + loadingPluginName + " v" + description.get("version"));
        plugin.onEnable();
        return plugin;
    }

    private static InputStream openEntry(File jar, String entry) throws IOException {
        if (jar.isDirectory()) return new java.io.FileInputStream(new File(jar, entry));
        JarFile file = new JarFile(jar);
        return file.getInputStream(file.getEntry(entry));
    }

    public void disablePlugin() {
        if (plugin == null) return;
        print("[" + plugin.getName() + "] Disabling " + plugin.getName());
        plugin.onDisable();
    }

    public String loadingPluginName() { return loadingPluginName; }
    public File dataFolderOf(String name) { return new File(workDir, "plugins/" + name); }
    public PluginCommand getPluginCommand(String name) { return commands.get(name.toLowerCase(Locale.ROOT)); }

    /** Whether someone who is not an operator has the permission: its plugin.yml default is true. */
    public boolean isDefaultPermission(String permission) {
        String def = permissionDefaults.get(permission);
        // Only the exact spellings true and not op count here; Bukkit reads a permission default
        // regardless of case or spaces and also takes forms such as notop and !op.
        return def != null && (def.equals("true") || def.equals("not op"));
    }

    // ---- players

    /** The player of that name, made at the spawn point the first time; a returning player keeps their data. */
    public Player playerNamed(String name) {
        return players.computeIfAbsent(name.toLowerCase(Locale.ROOT), key -> new Player(name));
    }

    /** Puts the player online in the world without firing the join event (as for players online at enable). */
    public Player bringOnline(String name) {
        Player player = playerNamed(name);
        player.setOnline(true);
        world.addEntity(player, new Location(world, 0.5, World.GROUND_TOP + 1, 0.5));
        return player;
    }

    public Collection<Player> getOnlinePlayers() {
        List<Player> online = new ArrayList<>();
        for (Player player : players.values()) if (player.isOnline()) online.add(player);
        return online;
    }

    public Player getPlayer(String name) {
        // Only an exact name, ignoring case, is found here; Bukkit's getPlayer(String) also falls
        // back to the online player whose name starts with the given text.
        for (Player player : getOnlinePlayers()) if (player.getName().equalsIgnoreCase(name)) return player;
        return null;
    }

    public Player getPlayer(UUID id) {
        for (Player player : getOnlinePlayers()) if (player.getUniqueId().equals(id)) return player;
        return null;
    }

    public ConsoleCommandSender getConsoleSender() { return console; }

    // ---- commands

    /** Runs a command line (without the slash) for the sender, as typed in chat or the console; plug-in commands and the server's give. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split(" ", -1);
        if (words[0].equals("give") && words.length > 2) return give(sender, words);
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        String[] args = java.util.Arrays.copyOfRange(words, 1, words.length);
        if (args.length == 1 && args[0].isEmpty()) args = new String[0];
        // The usage is sent exactly as written, without replacing <command> by the label or
        // splitting it at line breaks, unlike Bukkit's PluginCommand, which does both.
        if (!command.getExecutor().onCommand(sender, command, words[0], args)) sender.sendMessage(command.getUsage());
        return true;
    }

    /** The server's own give command: /give &lt;player&gt; &lt;material&gt; [amount], for operators. */
    private boolean give(CommandSender sender, String[] words) {
        Player target = getPlayer(words[1]);
        if (!sender.isOp() || target == null) {
            sender.sendMessage(sender.isOp() ? "No player was found" : "Unknown or incomplete command");
            return false;
        }
        org.bukkit.inventory.ItemStack stack = new org.bukkit.inventory.ItemStack(
                Material.valueOf(words[2].toUpperCase(Locale.ROOT)), words.length > 3 ? Integer.parseInt(words[3]) : 1);
        target.getInventory().addItem(stack);
        sender.sendMessage("Gave " + stack.getAmount() + " [" + stack.getType() + "] to " + target.getName());
        return true;
    }

    // ---- recipes and boss bars

    public boolean addRecipe(Recipe recipe) {
        if (recipes.containsKey(recipe.getKey())) throw new IllegalStateException("Duplicate recipe ignored with ID " + recipe.getKey());
        recipes.put(recipe.getKey(), recipe);
        return true;
    }

    public Collection<Recipe> getRecipes() { return recipes.values(); }

    public KeyedBossBar createBossBar(NamespacedKey key, String title) {
        if (bossBars.containsKey(key)) throw new IllegalArgumentException("Boss bar " + key + " already exists");
        KeyedBossBar bar = new KeyedBossBar(title);
        bossBars.put(key, bar);
        return bar;
    }

    public KeyedBossBar getBossBar(NamespacedKey key) { return bossBars.get(key); }

    public boolean removeBossBar(NamespacedKey key) {
        KeyedBossBar bar = bossBars.remove(key);
        if (bar != null) bar.removeAll();
        return bar != null;
    }

    // ---- the world's clock and its effects

    /** One tick: the due tasks run, then the entities move. */
    public void tick() {
        scheduler.tick();
        physics.tick(world);
    }

    /** An explosion: printed, and the solid blocks within the power's reach are broken. */
    public boolean explode(World where, Location at, float power) {
        // Unlike a Bukkit explosion, this one only breaks the solid blocks in reach: no entity
        // takes damage, and it returns true every time.
        int broken = 0;
        int r = (int) Math.ceil(power);
        for (int x = -r; x <= r; x++)
            for (int y = -r; y <= r; y++)
                for (int z = -r; z <= r; z++) {
                    Location l = at.clone().add(x, y, z);
                    if (l.distance(at) <= power && l.getBlock().getType().isSolid()) {
                        l.getBlock().setType(Material.AIR);
                        broken++;
                    }
                }
        print(where.getName() + ": explosion at " + at + " of power " + power + ", " + broken + " blocks broken");
        return true;
    }

    /** A firework bursts: living entities within 5 blocks take its damage through the by-entity damage event. */
    public void detonate(Firework firework, int effects) {
        if (firework.isDead()) return;
        print(firework.getWorld().getName() + ": " + firework + " bursts at " + firework.getLocation());
        if (effects > 0) {
            for (Entity entity : firework.getWorld().getNearbyEntities(firework.getLocation(), 5, 5, 5)) {
                if (entity instanceof LivingEntity living && !living.isDead() && !living.isInvulnerable()) {
                    living.applyDamage(new EntityDamageByEntityEvent(firework, living,
                            EntityDamageEvent.DamageCause.ENTITY_EXPLOSION, 5 + 2 * effects));
                }
            }
        }
        firework.remove();
    }
}
