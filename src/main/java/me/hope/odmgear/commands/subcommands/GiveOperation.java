package me.hope.odmgear.commands.subcommands;

import org.bukkit.entity.Player;

/**
 * A functional interface that represents
 * an operation that can be executed given
 * the player which we are giving items to
 */
public interface GiveOperation {
    /**
     * The get and give wrappers call this once for each requested unit.
     */
    void execute(Player player);
}
