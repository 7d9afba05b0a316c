/*
 * On join, clears the player's movement flags and makes sure a gas value exists. It also restores
 * the training title and the helper maps, unlocks the crafting recipes given to the constructor
 * when enabled, and optionally prints the help hint.
 */
package me.hope.odmgear.listeners;

import java.util.Collection;

import me.hope.odmgear.ConfigManager;
import me.hope.odmgear.Constants;
import me.hope.odmgear.commands.Training;
import me.hope.odmgear.util.ODMUtils;
import me.hope.odmgear.util.PacketUtils;

import org.bukkit.ChatColor;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class JoinListener implements Listener {

    /**
     * Recipe keys supplied at construction, shown to every joining player while
     * ConfigManager.craftingRecipes is set.
     */
    private final Collection<NamespacedKey> recipes;
    public JoinListener(Collection<NamespacedKey> recipes) {
        this.recipes = recipes;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        Player player = e.getPlayer();
        PacketUtils.removeRedFlash(player);

        PersistentDataContainer pdc = player.getPersistentDataContainer();
        // The jet, reeling and reel-out flags are zeroed and hooks are set to 2. These are the
        // same values set when gear leaves the offhand, so no movement state from an earlier
        // session carries over.
        pdc.set(Constants.jetKey, PersistentDataType.INTEGER, 0);
        pdc.set(Constants.reelingKey, PersistentDataType.INTEGER, 0);
        pdc.set(Constants.hooksKey, PersistentDataType.INTEGER, 2);
        pdc.set(Constants.reeloutKey, PersistentDataType.INTEGER, 0);

        // Gas is only initialised when absent, so a stored amount survives relogging.
        if ( !pdc.has(Constants.fullGasKey, PersistentDataType.DOUBLE)) {
            pdc.set(Constants.fullGasKey, PersistentDataType.DOUBLE, 0D);
        }

        // The title is reset only when training is off; repairTitle runs in both cases.
        if (!ConfigManager.training) {
            player.resetTitle();
        }
        Training.repairTitle(player);
        ODMUtils.fixHashmaps(player);

        if (ConfigManager.craftingRecipes) {
            player.discoverRecipes(recipes);
        }

        if (ConfigManager.announceHelpCommand) {
            player.sendMessage(ChatColor.GOLD + "Use " + ChatColor.YELLOW + "/odm help " + ChatColor.GOLD + "to display a list of commands.");
            player.sendMessage(ChatColor.GOLD + "Use " + ChatColor.YELLOW + "/training " +ChatColor.GOLD+ "for 3D maneuver training commands.");
        }
    }
}
