package me.hope.odmgear.commands.subcommands;

import me.hope.odmgear.commands.ODMCommandUtils;
import me.hope.odmgear.commands.SubCommand;
import me.hope.odmgear.commands.Training;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;

/**
 * The class that handles a player
 * quitting their 3D maneuver training
 */
public class TrainingQuitCommand extends SubCommand {

    /**
     * @return The name of the command
     */
    @Override
    public String getName() {
        return "quit";
    }

    /**
     * @return The description of the command
     */
    @Override
    public String getDescription() {
        return "Quits the 3D maneuver training";
    }

    /**
     * @return The syntax of the command
     */
    @Override
    public String getSyntax() {
        return ChatColor.GOLD + "Usage: " + ChatColor.of("#cc985c") + "/training quit";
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
        // Needs training.quit; everyone else gets the shared no-permission reply. Extra arguments
        // are ignored.
        if (player.hasPermission("training.quit")) Training.quitTraining(player);
        else ODMCommandUtils.noPermission(player);
    }
}
