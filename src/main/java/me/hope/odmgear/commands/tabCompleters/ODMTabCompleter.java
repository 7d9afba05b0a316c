/*
 * Suggests arguments for the plugin's command by position: subcommand names first, then item
 * identifiers or spawn types depending on the subcommand, and nothing custom otherwise.
 */
package me.hope.odmgear.commands.tabCompleters;

import java.util.Arrays;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class ODMTabCompleter implements TabCompleter {

    /**
     * Item identifiers offered after get as the second argument and after give as the third; the
     * same list instance is returned each time.
     */
    List<String> items = Arrays.asList("gear", "apgear", "assaultgear", "tank", "blade", "cartridge",
            "thunderspear", "manual", "drum", "ejector", "mainunit", "sheath", "holster", "holder", "recipes");

    @Override
    public List<String> onTabComplete(CommandSender commandSender, Command command, String label, String[] args) {
        // args holds only the arguments after the command label, so length 1 means the
        // subcommand is being typed.
        if (args.length == 1) {
            return Arrays.asList("config", "get", "give", "help", "items", "reload", "spawn", "removestations");
        } else if (args.length == 2) {
            if (args[0].equalsIgnoreCase("get")) {
                return items;
            } else if (args[0].equalsIgnoreCase("spawn")) {
                return Arrays.asList("refuel", "blades", "cartridges", "spears");
            }
        } else if (args.length == 3) {
            if (args[0].equalsIgnoreCase("give")) {
                return items;
            }
        }

        // Returning null lets Bukkit fall back to its default completion of online player names,
        // which covers give's second argument and any position not handled above.
        return null;
    }
}
