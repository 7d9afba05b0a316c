package me.hope.odmgear.commands.subcommands;

import me.hope.odmgear.commands.ODMCommandUtils;
import me.hope.odmgear.commands.SubCommand;
import me.hope.odmgear.commands.Training;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;

/**
 * The class that handles the
 * displaying of the player's data
 * regarding 3D maneuver training
 */
public class TrainingProgressCommand extends SubCommand {

    /**
     * @return The name of the command
     */
    @Override
    public String getName() {
        return "progress";
    }

    /**
     * @return The description of the command
     */
    @Override
    public String getDescription() {
        return "Displays your 3D maneuver training progress";
    }

    /**
     * @return The syntax of the command
     */
    @Override
    public String getSyntax() {
        return ChatColor.GOLD + "Usage: " + ChatColor.of("#cc985c") + "/training progress";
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
        // Needs training.progress. No player argument is read, so this only ever shows the
        // sender's own progress.
        if (player.hasPermission("training.progress")) Training.displayTrainingProgress(player);
        else ODMCommandUtils.noPermission(player);
    }
}
