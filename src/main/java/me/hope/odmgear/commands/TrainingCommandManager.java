/*
 * Routes the training command to one of four sub-commands chosen by a case-insensitive match on
 * the first argument. With no arguments, a player holding training.help gets the help text; anyone
 * else gets the no-permission reply. Senders that are not players are ignored.
 */
package me.hope.odmgear.commands;

import java.util.ArrayList;

import me.hope.odmgear.commands.subcommands.TrainingHelpCommand;
import me.hope.odmgear.commands.subcommands.TrainingProgressCommand;
import me.hope.odmgear.commands.subcommands.TrainingQuitCommand;
import me.hope.odmgear.commands.subcommands.TrainingStartCommand;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Entry point for the training command. It dispatches on the first argument to the sub-commands
 * registered in the constructor, as ODMCommandManager does for the odm command.
 */
public class TrainingCommandManager implements CommandExecutor {

    /**
     * The constructor fills this list, and onCommand reads it through getSubCommands on every
     * call.
     */
    private ArrayList<SubCommand> subCommands = new ArrayList<>();

    public TrainingCommandManager() {
        subCommands.add(new TrainingHelpCommand());
        subCommands.add(new TrainingStartCommand());
        subCommands.add(new TrainingQuitCommand());
        subCommands.add(new TrainingProgressCommand());
    }

    @Override
    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {
        // Console and other non-player senders fall through to the return with nothing done.
        if (commandSender instanceof Player player) {
            if (args.length > 0) {
                // Every sub-command is checked, with no break, so two sub-commands sharing a name
                // would both run. A first argument that matches no name does nothing and prints no
                // message.
                for (SubCommand subCommand : getSubCommands()) {
                    if (args[0].equalsIgnoreCase(subCommand.getName())) {
                        // The whole argument array is passed on, so args[0] is still the
                        // sub-command's own name.
                        subCommand.perform(player, args);
                    }
                }
            } else if (player.hasPermission("training.help")) {
                Training.printTrainingHelp(player);
            } else ODMCommandUtils.noPermission(player);
        }
        // Returning true in every case means Bukkit never prints the command's usage line.
        return true;
    }

    public ArrayList<SubCommand> getSubCommands() {
        return subCommands;
    }
}
