// Stand-in of the server API's static access to the server, handed on to the stand-in server.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.KeyedBossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginManager;

import standin.StandInServer;

public final class Bukkit {
    private Bukkit() { }

    public static Server getServer() { return StandInServer.get(); }
    public static PluginManager getPluginManager() { return StandInServer.get().getPluginManager(); }
    public static Collection<Player> getOnlinePlayers() { return StandInServer.get().getOnlinePlayers(); }
    public static Player getPlayer(String name) { return StandInServer.get().getPlayer(name); }
    public static Player getPlayer(UUID id) { return StandInServer.get().getPlayer(id); }
    public static World getWorld(String name) { return StandInServer.get().getWorld(); }
    public static ConsoleCommandSender getConsoleSender() { return StandInServer.get().getConsoleSender(); }
    public static boolean dispatchCommand(CommandSender sender, String line) { return StandInServer.get().dispatchCommand(sender, line); }
    public static boolean addRecipe(Recipe recipe) { return StandInServer.get().addRecipe(recipe); }

    /**
     * The owner is ignored here, where Bukkit keeps it as the inventory's holder.
     */
    public static Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new Inventory(size, title);
    }

    public static int broadcastMessage(String message) {
        StandInServer.print("broadcast: " + StandInServer.plain(message));
        for (Player player : getOnlinePlayers()) player.sendMessage(message);
        return getOnlinePlayers().size();
    }

    /**
     * Colour and style are ignored here, unlike Bukkit, which gives them to the bar.
     */
    public static KeyedBossBar createBossBar(NamespacedKey key, String title, BarColor color, BarStyle style) {
        return StandInServer.get().createBossBar(key, title);
    }

    public static KeyedBossBar getBossBar(NamespacedKey key) { return StandInServer.get().getBossBar(key); }
    public static boolean removeBossBar(NamespacedKey key) { return StandInServer.get().removeBossBar(key); }
}
