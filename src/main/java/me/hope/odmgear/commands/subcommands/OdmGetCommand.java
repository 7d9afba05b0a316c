package me.hope.odmgear.commands.subcommands;

import me.hope.odmgear.commands.ODMCommandUtils;
import me.hope.odmgear.commands.SubCommand;
import me.hope.odmgear.util.ODMItems;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;

/**
 * The command class that gives ODM related items to the sender
 */
public class OdmGetCommand extends SubCommand {

    /**
     * @return Name of the command
     */
    @Override
    public String getName() {
        return "get";
    }

    /**
     * @return The description of the command
     */
    @Override
    public String getDescription() {
        return "Gets various ODM related items";
    }

    /**
     * @return The proper input syntax of the command
     */
    @Override
    public String getSyntax() {
        return ChatColor.GOLD + "Usage: " + ChatColor.of("#cc985c") + "/odm get <item> <quantity> " + ChatColor.GRAY + "- for item names use /odm items";
    }

    /**
     * Performs the command logic whenever it is run
     *
     * @param player The player who ran the command
     * @param args   The arguments passed in from the console
     */
    @Override
    public void perform(Player player, String[] args) {
        // args[0] is the subcommand word, so an item name is present only when there are at least
        // two elements. Item names match case-insensitively.
        if (args.length > 1) {
            // Each item has its own odm.get.<item> permission, checked in the wrapper, so a player
            // can be allowed some items and not others. An unknown item name shows the syntax
            // without any permission check.
            if (args[1].equalsIgnoreCase("gear"))
                getCommandWrapper(player, "odm.get.gear", args, ODMItems::giveOdmSet);
            else if (args[1].equalsIgnoreCase("apgear"))
                getCommandWrapper(player, "odm.get.apgear", args, ODMItems::giveAntiPersonnelSet);
            else if (args[1].equalsIgnoreCase("assaultgear"))
                getCommandWrapper(player, "odm.get.assaultgear", args, ODMItems::giveAssaultSet);
            else if (args[1].equalsIgnoreCase("tank"))
                getCommandWrapper(player, "odm.get.tank", args, ODMItems::giveTank);
            else if (args[1].equalsIgnoreCase("blade"))
                getCommandWrapper(player, "odm.get.blade", args, ODMItems::giveBlade);
            else if (args[1].equalsIgnoreCase("cartridge"))
                getCommandWrapper(player, "odm.get.cartridge", args, ODMItems::giveCartridge);
            else if (args[1].equalsIgnoreCase("thunderspear"))
                getCommandWrapper(player, "odm.get.thunderspear", args, ODMItems::giveThunderSpear);
            else if (args[1].equalsIgnoreCase("manual"))
                getCommandWrapper(player, "odm.get.manual", args, ODMItems::giveManual);
            else if (args[1].equalsIgnoreCase("drum"))
                getCommandWrapper(player, "odm.get.drum", args, ODMItems::giveDrum);
            else if (args[1].equalsIgnoreCase("ejector"))
                getCommandWrapper(player, "odm.get.ejector", args, ODMItems::giveEjector);
            else if (args[1].equalsIgnoreCase("mainunit"))
                getCommandWrapper(player, "odm.get.mainunit", args, ODMItems::giveMainUnit);
            else if (args[1].equalsIgnoreCase("sheath"))
                getCommandWrapper(player, "odm.get.sheath", args, ODMItems::giveSheath);
            else if (args[1].equalsIgnoreCase("holster"))
                getCommandWrapper(player, "odm.get.holster", args, ODMItems::giveAPHolster);
            else if (args[1].equalsIgnoreCase("holder"))
                getCommandWrapper(player, "odm.get.holder", args, ODMItems::giveThunderSpearHolder);
            else if (args[1].equalsIgnoreCase("recipes"))
                getCommandWrapper(player, "odm.get.recipes", args, ODMItems::giveCraftingSheet);
            else player.sendMessage(getSyntax());
        } else {
            // A bare /odm get gives one ODM set, and it still needs the gear permission, not a
            // separate one.
            if (player.hasPermission("odm.get.gear")) ODMItems.giveOdmSet(player);
            else ODMCommandUtils.noPermission(player);
        }
    }

    /**
     * If the command fulfills all of the required criteria,
     * i.e. using the correct syntax and having the correct permissions,
     * then give the player the ODM related item and quantity specified.
     * <p>Command syntax -
     * <ul>
     *     <li><b>/odm get &lt;item&gt; &lt;quantity&gt;</b></li>
     * </ul>
     *
     * @param player     The player running the command
     * @param permission The permission required to run the command
     * @param args       The given arguments from the command
     * @param operation  The operation that the command will do when executed successfully
     */
    private void getCommandWrapper(Player player, final String permission, String[] args, final GiveOperation operation) {
        if (player.hasPermission(permission)) {
            // With no quantity word, exactly one unit is given.
            if (args.length > 2) {
                try {
                    // Text that is not an int, including numbers beyond the int range, throws
                    // NumberFormatException, so nothing is given and only the error is sent.
                    int quantity = Integer.parseInt(args[2]);
                    // Each unit is a separate execute call, so quantity 3 runs the operation three
                    // times. Zero or a negative number runs it no times and sends no reply.
                    for (int i = 0; i < quantity; i++) {
                        operation.execute(player);
                    }
                } catch (NumberFormatException ex) {
                    player.sendMessage(ChatColor.DARK_RED + "Invalid number provided");
                }
            } else operation.execute(player);
        } else ODMCommandUtils.noPermission(player);
    }
}
