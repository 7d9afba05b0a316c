/*
 * Shows one titled boss bar per player and hides it after a delay. Each new message reuses the
 * bar, cancels the pending hide and schedules a new one, and a shared static map keyed by UUID
 * keeps at most one hide task per player. Hiding only detaches the player and leaves the bar
 * registered with the server; clearExistingBossBars cancels the timer and unregisters the bar.
 */
package me.hope.odmgear.util;

import java.util.HashMap;
import java.util.UUID;

import me.hope.odmgear.ODMGear;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.KeyedBossBar;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * Shows timed messages on a player's boss bar. Each player has one bar, keyed by the player's UUID, so a bar
 * left behind by an earlier load of the plugin can still be found and cleared.
 */
public class Bossbars {
    /**
     * Holds at most one pending task per player UUID. Both the scheduled runnable and
     * cancelHideTask remove entries from it.
     */
    private static final HashMap<UUID, BukkitTask> hideTasks = new HashMap<>();

    private static NamespacedKey barKey(Player player) {
        return new NamespacedKey(ODMGear.getPlugin(), "bar_" + player.getUniqueId());
    }

    /**
     * Shows the text for the given number of seconds. A new message replaces the one shown and restarts the time.
     */
    public static void sendBossBarMessage(Player player, String text, int seconds) {
        NamespacedKey key = barKey(player);
        // Looks up the registered bar first, so repeated messages reuse one bar and do not create
        // another under the same key.
        KeyedBossBar bar = Bukkit.getBossBar(key);
        if (bar == null) bar = Bukkit.createBossBar(key, text, BarColor.WHITE, BarStyle.SOLID);
        bar.setTitle(text);
        bar.addPlayer(player);

        // The previous timer has to be cancelled before the new one is stored; otherwise it could
        // hide the new message early.
        cancelHideTask(player);
        final KeyedBossBar shownBar = bar;
        hideTasks.put(player.getUniqueId(), new BukkitRunnable() {
            @Override
            public void run() {
                shownBar.removePlayer(player);
                hideTasks.remove(player.getUniqueId());
            }
        }.runTaskLater(ODMGear.getPlugin(), seconds * 20L));
    }

    /**
     * Takes the plugin's boss bar off the player.
     */
    public static void clearExistingBossBars(Player player) {
        // Cancelling first stops a pending task from later touching a bar that has already been
        // removed.
        cancelHideTask(player);
        Bukkit.removeBossBar(barKey(player));
    }

    private static void cancelHideTask(Player player) {
        BukkitTask previous = hideTasks.remove(player.getUniqueId());
        if (previous != null) previous.cancel();
    }
}
