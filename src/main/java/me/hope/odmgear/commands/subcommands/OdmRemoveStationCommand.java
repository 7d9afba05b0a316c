package me.hope.odmgear.commands.subcommands;

import java.util.List;
import java.util.Set;

import me.hope.odmgear.Constants;
import me.hope.odmgear.commands.ODMCommandUtils;
import me.hope.odmgear.commands.SubCommand;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Interaction;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.Player;

/**
 * The command class that removes
 * restock stations in a specified
 * radius
 */
public class OdmRemoveStationCommand extends SubCommand {

    /**
     * @return Name of the command
     */
    @Override
    public String getName() {
        return "removestations";
    }

    /**
     * @return The description of the command
     */
    @Override
    public String getDescription() {
        return "Removes Restock Stations in a radius";
    }

    /**
     * @return The proper input syntax of the command
     */
    @Override
    public String getSyntax() {
        return ChatColor.GOLD + "Usage: " + ChatColor.of("#cc985c") + "/odm removestations <radius>";
    }

    /**
     * Performs the command logic whenever it is run
     *
     * @param player The player who ran the command
     * @param args   The arguments passed in from the console
     */
    @Override
    public void perform(Player player, String[] args) {
        if (player.hasPermission("odm.removestations")) {
            if (args.length > 1) {
                try {
                    // A non-numeric or out-of-range radius goes to the catch and shows the syntax.
                    int radius = Integer.parseInt(args[1]);
                    // The same radius is used on all three axes, so this searches a box around the
                    // player, not a sphere. The player is not in the list.
                    List<Entity> list = player.getNearbyEntities(radius, radius, radius);
                    int sum = 0;
                    // We know these restock stations entities have the type ItemDisplay or Interaction
                    for (Entity entity : list) {
                        // Only these two entity types are checked, so other entities carrying a
                        // station tag are left in place.
                        if (entity instanceof Interaction || entity instanceof ItemDisplay) {
                            Set<String> tags = entity.getScoreboardTags();
                            // These tags are the station names OdmSpawnCommand passes.
                            if (tags.contains(Constants.bladeStationName) || tags.contains(Constants.cartridgeStationName) || tags.contains(Constants.refuelStationName) || tags.contains(Constants.thunderSpearStationName)) {
                                entity.remove();
                                // This counts entities, not stations. With the halving below, 6
                                // removed entities report 3 stations, and an odd count like 5
                                // reports 2.
                                sum++;
                            }
                        }
                    }
                    // The sum is divided by 2 since both the Interaction and ItemDisplay entity are found
                    player.sendMessage("" + ChatColor.GOLD + (sum / 2) + " Restock Stations were removed");
                } catch (NumberFormatException ex) {
                    player.sendMessage(getSyntax());
                    ex.printStackTrace();
                }
            } else player.sendMessage(getSyntax());
        } else ODMCommandUtils.noPermission(player);
    }
}
