package me.hope.odmgear.commands.subcommands;

import me.hope.odmgear.commands.ODMCommandUtils;
import me.hope.odmgear.commands.SubCommand;
import me.hope.odmgear.util.ODMItems;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * The command class that handles the giving of
 * Attack on Titan style ODM Gear items to a player
 */
public class OdmGiveCommand extends SubCommand {

    /**
     * @return Name of the command
     */
    @Override
    public String getName() {
        return "give";
    }

    /**
     * @return The description of the command
     */
    @Override
    public String getDescription() {
        return "Gives ODM items to a specific player";
    }

    /**
     * @return The proper input syntax of the command
     */
    @Override
    public String getSyntax() {
        return ChatColor.GOLD + "Usage: " + ChatColor.of("#cc985c") + "/odm give <player> <item> <quantity> " + ChatColor.GRAY + "- for item names use /odm items";
    }

    /**
     * Performs the command logic whenever it is run
     *
     * @param player The player who ran the command
     * @param args   The arguments passed in from the console
     */
    @Override
    public void perform(Player player, String[] args) {
        // args[1] is the target player's name; with no name only the syntax is shown.
        if (args.length > 1) {
            // Null when no online player matches the name, which leads to the "could not be found"
            // reply.
            Player target = Bukkit.getPlayer(args[1]);
            if (target != null) {
                if (args.length > 2) {
                    // Item names follow the get subcommand, but the odm.give.* permissions are
                    // checked against the sender, not the target. An unknown item shows the syntax
                    // without a permission check.
                    if (args[2].equalsIgnoreCase("gear"))
                        giveCommandWrapper(player, target, "odm.give.gear", args, ODMItems::giveOdmSet);
                    else if (args[2].equalsIgnoreCase("apgear"))
                        giveCommandWrapper(player, target, "odm.give.apgear", args, ODMItems::giveAntiPersonnelSet);
                    else if (args[2].equalsIgnoreCase("assaultgear"))
                        giveCommandWrapper(player, target, "odm.give.assaultgear", args, ODMItems::giveAssaultSet);
                    else if (args[2].equalsIgnoreCase("tank"))
                        giveCommandWrapper(player, target, "odm.give.tank", args, ODMItems::giveTank);
                    else if (args[2].equalsIgnoreCase("blade"))
                        giveCommandWrapper(player, target, "odm.give.blade", args, ODMItems::giveBlade);
                    else if (args[2].equalsIgnoreCase("cartridge"))
                        giveCommandWrapper(player, target, "odm.give.cartridge", args, ODMItems::giveCartridge);
                    else if (args[2].equalsIgnoreCase("thunderspear"))
                        giveCommandWrapper(player, target, "odm.give.thunderspear", args, ODMItems::giveThunderSpear);
                    else if (args[2].equalsIgnoreCase("manual"))
                        giveCommandWrapper(player, target, "odm.give.manual", args, ODMItems::giveManual);
                    else if (args[2].equalsIgnoreCase("drum"))
                        giveCommandWrapper(player, target, "odm.give.drum", args, ODMItems::giveDrum);
                    else if (args[2].equalsIgnoreCase("ejector"))
                        giveCommandWrapper(player, target, "odm.give.ejector", args, ODMItems::giveEjector);
                    else if (args[2].equalsIgnoreCase("mainunit"))
                        giveCommandWrapper(player, target, "odm.give.mainunit", args, ODMItems::giveMainUnit);
                    else if (args[2].equalsIgnoreCase("sheath"))
                        giveCommandWrapper(player, target, "odm.give.sheath", args, ODMItems::giveSheath);
                    else if (args[2].equalsIgnoreCase("holster"))
                        giveCommandWrapper(player, target, "odm.give.holster", args, ODMItems::giveAPHolster);
                    else if (args[2].equalsIgnoreCase("holder"))
                        giveCommandWrapper(player, target, "odm.give.holder", args, ODMItems::giveThunderSpearHolder);
                    else if (args[2].equalsIgnoreCase("recipes"))
                        giveCommandWrapper(player, target, "odm.give.recipes", args, ODMItems::giveCraftingSheet);
                    else player.sendMessage(getSyntax());
                } else {
                    // Without an item name the target receives one ODM set, and the sender needs
                    // odm.give.gear.
                    if (player.hasPermission("odm.give.gear")) {
                        ODMItems.giveOdmSet(target);
                        player.sendMessage(ChatColor.GOLD + "You've given item " + ChatColor.YELLOW + "gear" + ChatColor.GOLD + " to " + ChatColor.YELLOW + target.getDisplayName());
                    } else ODMCommandUtils.noPermission(player);
                }
            } else player.sendMessage(ChatColor.DARK_RED + "Player could not be found");
        } else player.sendMessage(getSyntax());
    }

    /**
     * If the command fulfills all of the required criteria,
     * i.e. using the correct syntax and having the correct permissions,
     * then give the target player the ODM related item and quantity specified.
     * <p>Command syntax -
     * <ul>
     *     <li><b>/odm give &lt;player&gt; &lt;item&gt; &lt;quantity&gt;</b></li>
     * </ul>
     *
     * @param player     The player running the command
     * @param target     The target player receiving the items
     * @param permission The permission required to run the command
     * @param args       The given arguments from the command
     * @param operation  The operation that the command will do when executed successfully
     */
    private void giveCommandWrapper(Player player, Player target, final String permission, String[] args, final GiveOperation operation) {
        // The permission belongs to the sender; the target's permissions are never consulted.
        if (player.hasPermission(permission)) {
            if (args.length > 3) {
                try {
                    // Parsing happens before any message or item, so text like "ten" sends only
                    // the error and gives nothing.
                    int quantity = Integer.parseInt(args[3]);
                    // The confirmation echoes the item word as typed and goes out before the loop.
                    // It is sent even for zero or a negative quantity, which gives nothing.
                    player.sendMessage(ChatColor.GOLD + "You've given item " + ChatColor.YELLOW + args[2] + ChatColor.GOLD + " to " + ChatColor.YELLOW + target.getDisplayName());
                    for (int i = 0; i < quantity; i++) operation.execute(target);
                } catch (NumberFormatException ex) {
                    player.sendMessage(ChatColor.DARK_RED + "Invalid number provided");
                }
            } else {
                // Just run a single operation
                operation.execute(target);
                // Here the item is given first and the confirmation follows it.
                player.sendMessage(ChatColor.GOLD + "You've given item " + ChatColor.YELLOW + args[2] + ChatColor.GOLD + " to " + ChatColor.YELLOW + target.getDisplayName());
            }
        } else ODMCommandUtils.noPermission(player);
    }
}
