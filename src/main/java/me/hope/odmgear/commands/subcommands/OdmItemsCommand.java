package me.hope.odmgear.commands.subcommands;

import me.hope.odmgear.commands.ODMCommandUtils;
import me.hope.odmgear.commands.SubCommand;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;

/**
 * The command class that prints out
 * a list of items
 */
public class OdmItemsCommand extends SubCommand {

    /**
     * @return Name of the command
     */
    @Override
    public String getName() {
        return "items";
    }

    /**
     * @return The description of the command
     */
    @Override
    public String getDescription() {
        return "Lists all ODM related items";
    }

    /**
     * @return The proper input syntax of the command
     */
    @Override
    public String getSyntax() {
        return ChatColor.GOLD + "Usage: " + ChatColor.of("#cc985c") + "/odm items";
    }

    /**
     * Performs the command logic whenever it is run
     *
     * @param player The player who ran the command
     * @param args   The arguments passed in from the console
     */
    @Override
    public void perform(Player player, String[] args) {
        // Needs odm.items; everyone else gets the shared no-permission reply. Any extra arguments
        // are ignored.
        if (player.hasPermission("odm.items")) ODMCommandUtils.printItems(player);
        else ODMCommandUtils.noPermission(player);
    }
}
