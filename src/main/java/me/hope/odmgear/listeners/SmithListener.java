/*
 * Blocks smithing-table upgrades onto the wrong base. An assault-gear result is cleared unless the
 * item in slot 1 is gear, and an assault-grip result is cleared unless it is a grip. Setting the
 * result to null leaves the output slot empty.
 */
package me.hope.odmgear.listeners;

import me.hope.odmgear.util.ODMItems;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.PrepareSmithingEvent;
import org.bukkit.inventory.ItemStack;

public class SmithListener implements Listener {

    @EventHandler
    public void onSmithItem(PrepareSmithingEvent e) {
        ItemStack baseItem = e.getInventory().getItem(1);
        ItemStack resultItem = e.getResult();

        // Only allow the assault gear upgrade on gear
        if (ODMItems.hasItemIdentifier(resultItem, "assaultgear")) {
            if (!ODMItems.hasItemIdentifier(baseItem, "gear")) {
                e.setResult(null);
            }
        }

        // Only allow the assault grip upgrade on grips
        if (ODMItems.hasItemIdentifier(resultItem, "assaultgrip")) {
            if (!ODMItems.hasItemIdentifier(baseItem, "grip")) {
                e.setResult(null);
            }
        }
    }
}
