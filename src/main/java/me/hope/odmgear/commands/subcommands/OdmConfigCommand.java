package me.hope.odmgear.commands.subcommands;

import me.hope.odmgear.commands.ODMCommandUtils;
import me.hope.odmgear.commands.SubCommand;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;

/**
 * The command class that handles the
 * config management for the ODM Gear plugin
 */
public class OdmConfigCommand extends SubCommand {

    /**
     * @return Name of the command
     */
    @Override
    public String getName() {
        return "config";
    }

    /**
     * @return The description of the command
     */
    @Override
    public String getDescription() {
        return "Edits the config with a GUI menu";
    }

    /**
     * @return The proper input syntax of the command
     */
    @Override
    public String getSyntax() {
        return ChatColor.GOLD + "Usage: " + ChatColor.of("#cc985c") + "/odm config";
    }

    /**
     * Performs the command logic whenever it is run
     *
     * @param player The player who ran the command
     * @param args   The arguments passed in from the console
     */
    @Override
    public void perform(Player player, String[] args) {
        // Only players with odm.config get the menu; everyone else gets the shared no-permission
        // reply. Any words after "config" are ignored.
        if (player.hasPermission("odm.config")) ODMCommandUtils.openConfigMenu(player);
        else ODMCommandUtils.noPermission(player);
    }
}
