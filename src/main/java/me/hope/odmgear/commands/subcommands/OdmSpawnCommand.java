package me.hope.odmgear.commands.subcommands;

import me.hope.odmgear.Constants;
import me.hope.odmgear.commands.ODMCommandUtils;
import me.hope.odmgear.commands.SubCommand;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;

/**
 * The command class that spawns in restock stations
 */
public class OdmSpawnCommand extends SubCommand {

    /**
     * @return Name of the command
     */
    @Override
    public String getName() {
        return "spawn";
    }

    /**
     * @return The description of the command
     */
    @Override
    public String getDescription() {
        return "Spawns an ODM related entity";
    }

    /**
     * @return The proper input syntax of the command
     */
    @Override
    public String getSyntax() {
        return ChatColor.GOLD + "Usage: " + ChatColor.of("#cc985c") + "/odm spawn <refuel/blades/cartridges/spears>";
    }

    /**
     * Performs the command logic whenever it is run
     *
     * @param player The player who ran the command
     * @param args   The arguments passed in from the console
     */
    @Override
    public void perform(Player player, String[] args) {
        // Each station type has its own odm.spawn.* permission, checked only after the name
        // matches. A missing or unknown name shows the syntax to anyone.
        if (args.length > 1) {
            if (args[1].equalsIgnoreCase("refuel")) {
                if (player.hasPermission("odm.spawn.refuel")) {
                    // The station name becomes the scoreboard tag that EntityInteractListener and
                    // OdmRemoveStationCommand look for; all three read it from Constants.
                    ODMCommandUtils.spawnItemDisplayStation(player, Constants.refuelStationName, 201, 1, 2.6f, 0.7f, 2);
                } else ODMCommandUtils.noPermission(player);
            } else if (args[1].equalsIgnoreCase("blades")) {
                if (player.hasPermission("odm.spawn.blades")) {
                    ODMCommandUtils.spawnItemDisplayStation(player, Constants.bladeStationName, 202, 0.5f, 1, 0.7f, 1.4f);
                } else ODMCommandUtils.noPermission(player);
            } else if (args[1].equalsIgnoreCase("cartridges")) {
                if (player.hasPermission("odm.spawn.cartridges")) {
                    ODMCommandUtils.spawnItemDisplayStation(player, Constants.cartridgeStationName, 203, 0.5f, 1, 0.7f, 1.4f);
                } else ODMCommandUtils.noPermission(player);
            } else if (args[1].equalsIgnoreCase("spears")) {
                if (player.hasPermission("odm.spawn.spears")) {
                    ODMCommandUtils.spawnItemDisplayStation(player, Constants.thunderSpearStationName, 204, 0.5f, 1.6f, 0.7f, 1.4f);
                } else ODMCommandUtils.noPermission(player);
            } else player.sendMessage(getSyntax());
        } else player.sendMessage(getSyntax());
    }
}
