// Stand-in server's console, the start: its arguments name players already online when the plug-in enables (as
// after a reload); it loads the plug-in jar as a server does, then reads words from standard input, fires what a
// server would fire for each action, carries the action out where no handler cancels it, and prints what came of it.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.event.entity.EntityToggleGlideEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.PrepareSmithingEvent;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerAnimationType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerEggThrowEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLevelChangeEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.SmithingInventory;
import org.bukkit.inventory.SmithingTransformRecipe;

public class Console {
    static final String USAGE = "words: /<command> <args> | tab /<command> <args> | join <name> | as <name> | quit | op | deop"
            + " | gamemode <mode> | tp <x> <y> <z> [yaw pitch] | look <yaw> <pitch> | block <x> <y> <z> <material>"
            + " | summon <type> <x> <y> <z> [name|-] [tags...] | ride <entity id> <vehicle id> | rightclick | swing"
            + " | sneak | sprint | drop | swap | slot <0-8> | use <entity id> | inventory | click <slot> <click type>"
            + " [hot bar key] | cursor <slot> | close | damage <cause> <amount> | die | respawn | glide | egg"
            + " | smith <base slot> <addition slot> | kill <entity id> | target <entity id> | level <n> | tick [n]"
            + " | wait <ms> | show | data | entities [radius] | recipes";

    private final StandInServer server;
    private Player current;

    public Console(StandInServer server) { this.server = server; }

    public Player getCurrent() { return current; }

    /** Brings the named players online, then loads and enables the plug-in. */
    public void boot(File pluginJar, String... onlinePlayers) throws Exception {
        for (String name : onlinePlayers) current = server.bringOnline(name);
        server.loadPlugin(pluginJar);
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File(System.getProperty("user.dir")), System.out);
        Console console = new Console(server);
        console.boot(new File(System.getProperty("standin.plugin", "target/ODMGear.jar")), args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) console.execute(line);
        server.disablePlugin();
    }

    /** Runs one line; blank lines and lines starting with # are skipped. */
    public void execute(String line) {
        line = line.stripLeading();
        if (line.isBlank() || line.startsWith("#")) return;
        if (!line.startsWith("tab ")) line = line.strip();
        try {
            run(line);
        } catch (RuntimeException | InterruptedException e) {
            server.report("error in \"" + line + "\"", e);
            StandInServer.print("error: " + e);
        }
    }

    private void run(String line) throws InterruptedException {
        if (line.startsWith("/")) {
            Player player = player();
            StandInServer.print(player.getName() + " types " + line);
            server.dispatchCommand(player, line.substring(1));
            return;
        }
        String[] w = line.split("\\s+");
        switch (w[0].toLowerCase(Locale.ROOT)) {
            case "tab" -> tab(line.substring(line.indexOf('/') + 1));
            case "join" -> join(w[1]);
            case "as" -> {
                current = Bukkit.getPlayer(w[1]);
                StandInServer.print(current == null ? w[1] + " is not online" : "now acting as " + current.getName());
            }
            case "quit" -> quit();
            case "op", "deop" -> {
                player().setOp(w[0].equals("op"));
                StandInServer.print(player().getName() + (player().isOp() ? " is an operator" : " is no operator"));
            }
            case "gamemode" -> {
                player().setGameMode(GameMode.valueOf(w[1].toUpperCase(Locale.ROOT)));
                StandInServer.print(player().getName() + " game mode " + player().getGameMode());
            }
            case "tp" -> {
                Location at = new Location(server.getWorld(), d(w[1]), d(w[2]), d(w[3]),
                        w.length > 5 ? (float) d(w[4]) : player().getLocation().getYaw(),
                        w.length > 5 ? (float) d(w[5]) : player().getLocation().getPitch());
                player().teleport(at);
                player().setVelocity(new org.bukkit.util.Vector());
                player().setFallDistance(0);
                StandInServer.print(player().getName() + " is at " + at);
            }
            case "look" -> {
                player().setRotation((float) d(w[1]), (float) d(w[2]));
                StandInServer.print(player().getName() + " looks " + w[1] + " " + w[2]);
            }
            case "block" -> {
                Material type = Material.valueOf(w[4].toUpperCase(Locale.ROOT));
                server.getWorld().setTypeAt(i(w[1]), i(w[2]), i(w[3]), type);
                StandInServer.print("world: block " + type + " at " + w[1] + " " + w[2] + " " + w[3]);
            }
            case "summon" -> summon(w);
            case "ride" -> {
                boolean mounted = entity(w[2]).addPassenger(entity(w[1]));
                StandInServer.print(entity(w[1]) + (mounted ? " rides " : " cannot ride ") + entity(w[2]));
            }
            case "rightclick" -> rightClick();
            case "swing" -> {
                StandInServer.print(player().getName() + " swings");
                Bukkit.getPluginManager().callEvent(new PlayerAnimationEvent(player(), PlayerAnimationType.ARM_SWING));
            }
            case "sneak" -> sneak();
            case "sprint" -> {
                player().setSprinting(!player().isSprinting());
                StandInServer.print(player().getName() + (player().isSprinting() ? " sprints" : " stops sprinting"));
            }
            case "drop" -> drop();
            case "swap" -> swap();
            case "slot" -> slot(i(w[1]));
            case "use" -> {
                Entity clicked = entity(w[1]);
                StandInServer.print(player().getName() + " right-clicks " + clicked);
                // A server fires the right click once for each hand, the main hand first.
                Bukkit.getPluginManager().callEvent(new PlayerInteractAtEntityEvent(player(), clicked, EquipmentSlot.HAND));
                Bukkit.getPluginManager().callEvent(new PlayerInteractAtEntityEvent(player(), clicked, EquipmentSlot.OFF_HAND));
            }
            case "inventory" -> player().openOwnInventory();
            case "click" -> click(i(w[1]), ClickType.valueOf(w[2].toUpperCase(Locale.ROOT)), w.length > 3 ? i(w[3]) : -1, false);
            case "cursor" -> click(i(w[1]), ClickType.LEFT, -1, true);
            case "close" -> {
                if (player().hasOpenView()) player().closeInventory();
                else StandInServer.print(player().getName() + " has no inventory open");
            }
            case "damage" -> damage(EntityDamageEvent.DamageCause.valueOf(w[1].toUpperCase(Locale.ROOT)), d(w[2]));
            case "die" -> player().setHealth(0);
            case "respawn" -> respawn();
            case "glide" -> glide();
            case "egg" -> egg();
            case "smith" -> smith(i(w[1]), i(w[2]));
            case "kill" -> {
                Entity target = entity(w[1]);
                if (target instanceof LivingEntity living) living.setHealth(0);
                else target.remove();
            }
            case "target" -> target(entity(w[1]));
            case "level" -> {
                player().setLevel(i(w[1]));
                Bukkit.getPluginManager().callEvent(new PlayerLevelChangeEvent(player()));
                StandInServer.print(player().getName() + " level " + player().getLevel() + ", exp bar " + player().getExp());
            }
            case "tick" -> {
                int n = w.length > 1 ? i(w[1]) : 1;
                for (int t = 0; t < n; t++) server.tick();
            }
            // This only sleeps: no tick passes during a wait, while a live server ticks on its own
            // about twenty times a second.
            case "wait" -> Thread.sleep(Long.parseLong(w[1]));
            case "show" -> show();
            case "data" -> StandInServer.print(player().getName() + " data: " + player().getPersistentDataContainer());
            case "entities" -> entities(w.length > 1 ? d(w[1]) : 20);
            case "recipes" -> recipes();
            default -> StandInServer.print(USAGE);
        }
    }

    private Player player() {
        if (current == null || !current.isOnline()) throw new IllegalStateException("no player: join first");
        return current;
    }

    private Entity entity(String id) {
        Entity entity = server.getWorld().getEntityById(i(id));
        if (entity == null) throw new IllegalArgumentException("no entity #" + id);
        return entity;
    }

    private static double d(String s) { return Double.parseDouble(s); }

    private static int i(String s) { return Integer.parseInt(s); }

    private void tab(String typed) {
        String[] words = typed.split(" ", -1);
        PluginCommand command = server.getPluginCommand(words[0]);
        if (command == null || command.getTabCompleter() == null) {
            StandInServer.print("completions: none");
            return;
        }
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        List<String> options = command.getTabCompleter().onTabComplete(player(), command, words[0], args);
        if (options == null) {
            options = new ArrayList<>();
            for (Player online : server.getOnlinePlayers()) options.add(online.getName());
        }
        StandInServer.print("completions: " + String.join(", ", options));
    }

    private void join(String name) {
        Player player = server.playerNamed(name);
        if (player.isOnline()) {
            StandInServer.print(name + " is already online");
            return;
        }
        server.bringOnline(name);
        current = player;
        StandInServer.print(name + " joined the game");
        Bukkit.getPluginManager().callEvent(new PlayerJoinEvent(player));
    }

    private void quit() {
        Player player = player();
        player.closeInventory();
        Bukkit.getPluginManager().callEvent(new PlayerQuitEvent(player));
        player.setOnline(false);
        server.getWorld().removeEntity(player);
        StandInServer.print(player.getName() + " left the game");
        current = server.getOnlinePlayers().stream().findFirst().orElse(null);
    }

    private void summon(String[] w) {
        EntityType type = EntityType.valueOf(w[1].toUpperCase(Locale.ROOT));
        Entity entity = server.getWorld().spawn(new Location(server.getWorld(), d(w[2]), d(w[3]), d(w[4])),
                type.getEntityClass());
        if (w.length > 5 && !w[5].equals("-")) entity.setCustomName(w[5]);
        for (int t = 6; t < w.length; t++) entity.addScoreboardTag(w[t]);
    }

    private void rightClick() {
        Player player = player();
        boolean block = server.getWorld().rayTraceBlocks(player.getEyeLocation(), player.getLocation().getDirection(),
                4.5, null) != null;
        Action action = block ? Action.RIGHT_CLICK_BLOCK : Action.RIGHT_CLICK_AIR;
        ItemStack hand = player.getInventory().getItemInMainHand();
        StandInServer.print(player.getName() + " right-clicks (" + action + ")");
        // One event is fired, for the main hand only; a server can fire a second one for the off
        // hand when the main hand does nothing.
        Bukkit.getPluginManager().callEvent(new PlayerInteractEvent(player, action, hand.getType().isAir() ? null : hand));
    }

    private void sneak() {
        Player player = player();
        PlayerToggleSneakEvent event = new PlayerToggleSneakEvent(player, !player.isSneaking());
        Bukkit.getPluginManager().callEvent(event);
        if (!event.isCancelled()) player.setSneaking(event.isSneaking());
        StandInServer.print(player.getName() + (player.isSneaking() ? " sneaks" : " stops sneaking"));
    }

    private void drop() {
        Player player = player();
        PlayerInventory inventory = player.getInventory();
        ItemStack held = inventory.getItem(inventory.getHeldItemSlot());
        if (held == null) {
            StandInServer.print(player.getName() + " has nothing to drop");
            return;
        }
        ItemStack thrown = held.clone();
        thrown.setAmount(1);
        held.setAmount(held.getAmount() - 1);
        inventory.setItem(inventory.getHeldItemSlot(), held);
        Item item = server.getWorld().dropItem(player.getEyeLocation(), thrown);
        item.setVelocity(player.getLocation().getDirection().multiply(0.3));
        PlayerDropItemEvent event = new PlayerDropItemEvent(player, item);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            item.remove();
            held.setAmount(held.getAmount() + 1);
            inventory.setItem(inventory.getHeldItemSlot(), held);
            StandInServer.print(player.getName() + "'s drop was cancelled");
        } else {
            StandInServer.print(player.getName() + " drops " + thrown);
        }
    }

    private void swap() {
        Player player = player();
        PlayerInventory inventory = player.getInventory();
        PlayerSwapHandItemsEvent event = new PlayerSwapHandItemsEvent(player, inventory.getItemInOffHand(),
                inventory.getItemInMainHand());
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            StandInServer.print(player.getName() + "'s hand swap was cancelled");
            return;
        }
        inventory.setItemInMainHand(event.getMainHandItem());
        inventory.setItemInOffHand(event.getOffHandItem());
        StandInServer.print(player.getName() + " swaps hands");
    }

    private void slot(int slot) {
        Player player = player();
        PlayerItemHeldEvent event = new PlayerItemHeldEvent(player, slot);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            StandInServer.print(player.getName() + "'s slot change was cancelled");
            return;
        }
        player.getInventory().setHeldItemSlot(slot);
        StandInServer.print(player.getName() + " holds slot " + slot);
    }

    /**
     * A click in the open view. In the player's own view the slot is a slot of the player's inventory (40 the off
     * hand); in another view the top inventory's slots come first and the player's inventory follows them.
     */
    private void click(int slot, ClickType click, int hotbarKey, boolean playerSlot) {
        Player player = player();
        InventoryView view = player.getOpenInventory();
        Inventory top = view.getTopInventory();
        boolean own = !player.hasOpenView() || top.getTitle().equals("Crafting");
        Inventory clicked = own || playerSlot || slot >= top.getSize() ? player.getInventory() : top;
        int index = clicked == top || own || playerSlot ? slot : slot - top.getSize();
        ItemStack current = clicked.getItem(index);
        ItemStack cursor = player.getItemOnCursor();
        if (click == ClickType.SWAP_OFFHAND) hotbarKey = 40;
        InventoryAction action = action(click, current, cursor, hotbarKey >= 0 ? player.getInventory().getItem(hotbarKey) : null);
        InventoryClickEvent event = new InventoryClickEvent(view, clicked, index, click, action, hotbarKey);
        Bukkit.getPluginManager().callEvent(event);
        String what = player.getName() + " clicks slot " + index + (clicked == top ? " of the menu" : "") + " (" + click
                + ", " + action + ")";
        if (event.isCancelled()) {
            StandInServer.print(what + ": cancelled");
            return;
        }
        cursor = player.getItemOnCursor();
        current = clicked.getItem(index);
        switch (action) {
            case PICKUP_ALL -> {
                player.setItemOnCursor(current);
                clicked.setItem(index, null);
            }
            case PICKUP_HALF -> {
                ItemStack half = current.clone();
                half.setAmount((current.getAmount() + 1) / 2);
                current.setAmount(current.getAmount() - half.getAmount());
                clicked.setItem(index, current);
                player.setItemOnCursor(half);
            }
            case PLACE_ALL, PLACE_SOME, PLACE_ONE -> {
                int wanted = action == InventoryAction.PLACE_ONE ? 1 : cursor.getAmount();
                if (current == null) {
                    current = cursor.clone();
                    current.setAmount(0);
                }
                int moved = Math.min(wanted, current.getMaxStackSize() - current.getAmount());
                current.setAmount(current.getAmount() + moved);
                clicked.setItem(index, current);
                cursor.setAmount(cursor.getAmount() - moved);
                player.setItemOnCursor(cursor);
            }
            case SWAP_WITH_CURSOR -> {
                clicked.setItem(index, cursor);
                player.setItemOnCursor(current);
            }
            case HOTBAR_SWAP -> {
                ItemStack other = player.getInventory().getItem(hotbarKey);
                player.getInventory().setItem(hotbarKey, current);
                clicked.setItem(index, other);
            }
            case MOVE_TO_OTHER_INVENTORY -> {
                Inventory target = clicked == top ? player.getInventory() : top;
                // In the player's own view a shift-click changes nothing here, while a server
                // moves the stack between hot bar and storage or onto armour.
                if (!own) {
                    ItemStack left = target.addItem(current).get(0);
                    clicked.setItem(index, left);
                }
            }
            default -> { }
        }
        StandInServer.print(what);
    }

    private static InventoryAction action(ClickType click, ItemStack current, ItemStack cursor, ItemStack hotbar) {
        boolean slotEmpty = current == null, cursorEmpty = ItemStack.isEmpty(cursor);
        switch (click) {
            case NUMBER_KEY, SWAP_OFFHAND:
                return slotEmpty && hotbar == null ? InventoryAction.NOTHING : InventoryAction.HOTBAR_SWAP;
            case SHIFT_LEFT, SHIFT_RIGHT:
                return slotEmpty ? InventoryAction.NOTHING : InventoryAction.MOVE_TO_OTHER_INVENTORY;
            case LEFT, RIGHT:
                if (cursorEmpty) return slotEmpty ? InventoryAction.NOTHING
                        : click == ClickType.LEFT ? InventoryAction.PICKUP_ALL : InventoryAction.PICKUP_HALF;
                // PLACE_ALL is chosen even when the slot can take only part of the cursor, a case
                // a server reports as PLACE_SOME.
                if (slotEmpty || current.isSimilar(cursor))
                    return click == ClickType.LEFT ? InventoryAction.PLACE_ALL : InventoryAction.PLACE_ONE;
                return InventoryAction.SWAP_WITH_CURSOR;
            default:
                return InventoryAction.NOTHING;
        }
    }

    private void damage(EntityDamageEvent.DamageCause cause, double amount) {
        EntityDamageEvent event = new EntityDamageEvent(player(), cause, amount);
        player().applyDamage(event);
        if (event.isCancelled()) StandInServer.print(player().getName() + "'s " + cause + " damage was cancelled");
    }

    private void respawn() {
        Player player = player();
        if (!player.isDead()) {
            StandInServer.print(player.getName() + " is alive");
            return;
        }
        player.revive();
        // Respawn is always at a fixed point above the origin, not at a bed or the world's spawn
        // as on a server.
        player.teleport(new Location(server.getWorld(), 0.5, World.GROUND_TOP + 1, 0.5));
        StandInServer.print(player.getName() + " respawns");
        Bukkit.getPluginManager().callEvent(new PlayerRespawnEvent(player));
    }

    private void glide() {
        Player player = player();
        EntityToggleGlideEvent event = new EntityToggleGlideEvent(player, !player.isGliding());
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) StandInServer.print(player.getName() + "'s glide toggle was cancelled");
        else player.setGliding(event.isGliding());
    }

    private void egg() {
        Player player = player();
        // Hatching is always offered here; on a server an egg hatches only by chance, so handlers
        // there often see false.
        PlayerEggThrowEvent event = new PlayerEggThrowEvent(player, true);
        Bukkit.getPluginManager().callEvent(event);
        StandInServer.print(player.getName() + "'s egg lands" + (event.isHatching() ? " and a chick hatches" : " and does not hatch"));
    }

    private void smith(int baseSlot, int additionSlot) {
        Player player = player();
        SmithingInventory table = new SmithingInventory();
        // The template is always a netherite upgrade template and the base and addition are
        // copies, so nothing the player holds is placed in a table or used up, unlike on a server.
        table.setItem(0, new ItemStack(Material.NETHERITE_UPGRADE_SMITHING_TEMPLATE));
        ItemStack base = player.getInventory().getItem(baseSlot), addition = player.getInventory().getItem(additionSlot);
        table.setItem(1, base == null ? null : base.clone());
        table.setItem(2, addition == null ? null : addition.clone());
        ItemStack result = null;
        for (Recipe recipe : server.getRecipes()) {
            if (recipe instanceof SmithingTransformRecipe smithing
                    && smithing.matches(table.getItem(0), table.getItem(1), table.getItem(2))) result = smithing.getResult();
        }
        PrepareSmithingEvent event = new PrepareSmithingEvent(table, result);
        Bukkit.getPluginManager().callEvent(event);
        StandInServer.print(player.getName() + " smithing result: " + (event.getResult() == null ? "none" : event.getResult()));
    }

    private void target(Entity entity) {
        if (!(entity instanceof Mob mob)) throw new IllegalArgumentException(entity + " cannot target");
        EntityTargetLivingEntityEvent event = new EntityTargetLivingEntityEvent(mob);
        Bukkit.getPluginManager().callEvent(event);
        // The target set is always the player acted as, never one a handler chose through the
        // event, as a server would honour.
        if (!event.isCancelled()) mob.setTarget(player());
        StandInServer.print(mob + (event.isCancelled() ? "'s targeting was cancelled" : " targets " + player().getName()));
    }

    private void show() {
        Player player = player();
        PlayerInventory inventory = player.getInventory();
        StandInServer.print(player.getName() + " holds slot " + inventory.getHeldItemSlot()
                + (player.getItemOnCursor() != null ? ", cursor: " + player.getItemOnCursor() : ""));
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) StandInServer.print("  slot " + slot + ": " + inventory.getItem(slot));
        }
        if (player.hasOpenView() && !player.getOpenInventory().getTitle().equals("Crafting")) {
            Inventory top = player.getOpenInventory().getTopInventory();
            for (int slot = 0; slot < top.getSize(); slot++) {
                if (top.getItem(slot) != null) StandInServer.print("  menu slot " + slot + ": " + top.getItem(slot));
            }
        }
    }

    private void entities(double radius) {
        for (Entity entity : server.getWorld().getNearbyEntities(player().getLocation(), radius, radius, radius)) {
            StandInServer.print("  " + entity + " at " + entity.getLocation() + " velocity " + entity.getVelocity()
                    + (entity.getScoreboardTags().isEmpty() ? "" : " tags " + entity.getScoreboardTags())
                    + (entity instanceof LivingEntity l ? " health " + String.format("%.2f", l.getHealth()) : "")
                    + (entity.getVehicle() != null ? " riding #" + entity.getVehicle().getEntityId() : ""));
        }
    }

    private void recipes() {
        List<String> keys = new ArrayList<>();
        for (Recipe recipe : server.getRecipes()) keys.add(recipe.getKey().toString());
        StandInServer.print("recipes (" + keys.size() + "): " + String.join(", ", keys));
        if (current != null) StandInServer.print(current.getName() + " discovered (" + current.getDiscoveredRecipes().size()
                + "): " + current.getDiscoveredRecipes());
    }
}
