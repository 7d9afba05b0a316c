package me.hope.odmgear.commands.subcommands;

import me.hope.odmgear.ConfigManager;
import me.hope.odmgear.commands.ODMCommandUtils;
import me.hope.odmgear.commands.SubCommand;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;

/**
 * The command class that reloads
 * the ODM Gear plugin config
 */
public class OdmReloadCommand extends SubCommand {

    /**
     * @return Name of the command
     */
    @Override
    public String getName() {
        return "reload";
    }

    /**
     * @return The description of the command
     */
    @Override
    public String getDescription() {
        return "Reload the ODM Gear plugin";
    }

    /**
     * @return The proper input syntax of the command
     */
    @Override
    public String getSyntax() {
        return  ChatColor.GOLD + "Usage: " + ChatColor.of("#cc985c") + "/odm reload";
    }

    /**
     * Performs the command logic whenever it is run
     *
     * @param player The player who ran the command
     * @param args   The arguments passed in from the console
     */
    @Override
    public void perform(Player player, String[] args) {
        if (player.hasPermission("odm.reload")) {
            // The confirmation is sent only after loadConfig returns, so if the reload throws, the
            // player sees no message.
            ConfigManager.loadConfig();
            player.sendMessage(ChatColor.GOLD + "The ODM config has been reloaded.");
        } else ODMCommandUtils.noPermission(player);
    }
}
