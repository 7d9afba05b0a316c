package me.hope.odmgear.commands;

import org.bukkit.entity.Player;

/**
 * The base of every sub-command that a command manager dispatches on its first argument.
 */
public abstract class SubCommand {

    /**
     * @return The word that selects this sub-command
     */
    public abstract String getName();

    /**
     * @return What the sub-command does
     */
    public abstract String getDescription();

    /**
     * @return The proper input syntax of the sub-command
     */
    public abstract String getSyntax();

    /**
     * Performs the sub-command
     *
     * @param player The player who ran the command
     * @param args   All the command's arguments, the sub-command's name first
     */
    public abstract void perform(Player player, String[] args);
}
