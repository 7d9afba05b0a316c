package me.hope.odmgear.commands.subcommands;

import me.hope.odmgear.commands.ODMCommandUtils;
import me.hope.odmgear.commands.SubCommand;
import me.hope.odmgear.commands.Training;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;

/**
 * The class that handles the
 * displaying of some help
 * information for 3D maneuver
 * training
 */
public class TrainingHelpCommand extends SubCommand {

    /**
     * @return The name of the command
     */
    @Override
    public String getName() {
        // This shares the name help with OdmHelpCommand; the syntax puts this one under /training,
        // not /odm.
        return "help";
    }

    /**
     * @return The description of the command
     */
    @Override
    public String getDescription() {
        return "Prints 3D maneuver training help";
    }

    /**
     * @return The syntax of the command
     */
    @Override
    public String getSyntax() {
        return ChatColor.GOLD + "Usage: " + ChatColor.of("#cc985c") + "/training help";
    }

    /**
     * Performs the method which is run
     * when this command is typed
     *
     * @param player The player passed in
     * @param args   The actual arguments
     */
    @Override
    public void perform(Player player, String[] args) {
        // Needs training.help; everyone else gets the shared no-permission reply. Extra arguments
        // are ignored.
        if (player.hasPermission("training.help")) Training.printTrainingHelp(player);
        else ODMCommandUtils.noPermission(player);
    }
}
