/*
 * Routes the /odm command from players to registered subcommands by matching the first argument
 * against each subcommand's name, and prints the help page when no argument is given. The
 * constructor fills the subcommand list once, and onCommand walks it in that order on every call.
 */
package me.hope.odmgear.commands;

import java.util.ArrayList;

import me.hope.odmgear.commands.subcommands.OdmConfigCommand;
import me.hope.odmgear.commands.subcommands.OdmGetCommand;
import me.hope.odmgear.commands.subcommands.OdmGiveCommand;
import me.hope.odmgear.commands.subcommands.OdmHelpCommand;
import me.hope.odmgear.commands.subcommands.OdmItemsCommand;
import me.hope.odmgear.commands.subcommands.OdmReloadCommand;
import me.hope.odmgear.commands.subcommands.OdmRemoveStationCommand;
import me.hope.odmgear.commands.subcommands.OdmSpawnCommand;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ODMCommandManager implements CommandExecutor {

    /**
     * Registered subcommands in insertion order; getSubCommands hands out this same list, so
     * changes made through it affect dispatch.
     */
    private ArrayList<SubCommand> subCommands = new ArrayList<>();

    public ODMCommandManager() {
        subCommands.add(new OdmHelpCommand());
        subCommands.add(new OdmReloadCommand());
        subCommands.add(new OdmSpawnCommand());
        subCommands.add(new OdmGetCommand());
        subCommands.add(new OdmGiveCommand());
        subCommands.add(new OdmItemsCommand());
        subCommands.add(new OdmConfigCommand());
        subCommands.add(new OdmRemoveStationCommand());
    }

    @Override
    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {
        // Non-player senders, such as the console, get no response at all.
        if(commandSender instanceof Player player) {
            if (args.length > 0) {
                for(SubCommand subCommand : getSubCommands()) {
                    // Matching ignores case and does not stop at the first hit, so two subcommands
                    // sharing a name would both run; an unknown name runs nothing and sends no
                    // message.
                    if (args[0].equalsIgnoreCase(subCommand.getName())) {
                        subCommand.perform(player, args);
                    }
                }
            } else if (player.hasPermission("odm.help")) {
                ODMCommandUtils.printHelp(player);
            } else ODMCommandUtils.noPermission(player);

        }
        // Always true, so the server never prints the command's usage text.
        return true;
    }
    
    public ArrayList<SubCommand> getSubCommands() {
        return subCommands;
    }
}
