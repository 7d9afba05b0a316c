package me.hope.odmgear.commands.subcommands;

import me.hope.odmgear.commands.ODMCommandUtils;
import me.hope.odmgear.commands.SubCommand;
import me.hope.odmgear.commands.Training;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;

/**
 * The class that handles a player
 * beginning their 3D maneuver training
 */
public class TrainingStartCommand extends SubCommand {

    /**
     * @return The name of the command
     */
    @Override
    public String getName() {
        return "start";
    }

    /**
     * @return The description of the command
     */
    @Override
    public String getDescription() {
        return "Begins the 3D maneuver training";
    }

    /**
     * @return The syntax of the command
     */
    @Override
    public String getSyntax() {
        return ChatColor.GOLD + "Usage: " + ChatColor.of("#cc985c") + "/training start";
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
        // Needs training.start; everyone else gets the shared no-permission reply. Extra arguments
        // are ignored.
        if (player.hasPermission("training.start")) Training.beginTraining(player);
        else ODMCommandUtils.noPermission(player);
    }
}
