/*
 * Offers the four training sub-command words only while the first argument is being typed.
 */
package me.hope.odmgear.commands.tabCompleters;

import java.util.Arrays;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * Suggests the training subcommands; any other position falls through to null.
 */
public class TrainingTabCompleter implements TabCompleter {

    @Override
    public List<String> onTabComplete(CommandSender commandSender, Command command, String label, String[] args) {
        if (args.length == 1) {
            // The order here is the order the player sees, and CommandJobsTest checks it.
            return Arrays.asList("help", "start", "quit", "progress");
        }
        // Returning null hands the completion back to Bukkit's default behaviour.
        return null;
    }
}
