// Stand-in of the server API's human entity: its inventory, the open view and the cursor.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

import standin.StandInServer;

public class HumanEntity extends LivingEntity implements InventoryHolder {
    private final PlayerInventory inventory = new PlayerInventory();
    private final InventoryView craftingView = new InventoryView(new Inventory(5, "Crafting"), this, "Crafting");
    private InventoryView openView;
    private ItemStack cursor;

    protected HumanEntity(UUID uniqueId) { super(uniqueId); }

    @Override
    public PlayerInventory getInventory() { return inventory; }

    /** The open view; with none open, the player's own inventory view (the crafting grid over the inventory). */
    public InventoryView getOpenInventory() { return openView != null ? openView : craftingView; }

    /**
     * An empty cursor gives null here, where a real server gives an air stack.
     */
    public ItemStack getItemOnCursor() {
        if (ItemStack.isEmpty(cursor)) cursor = null;
        return cursor;
    }

    public void setItemOnCursor(ItemStack item) { cursor = item; }

    /**
     * No open event fires here, unlike the server, whose open event a handler can cancel.
     */
    public InventoryView openInventory(Inventory top) {
        if (openView != null) closeInventory();
        openView = new InventoryView(top, this, top.getTitle());
        StandInServer.print(getName() + " opens inventory: " + StandInServer.plain(top.getTitle()));
        return openView;
    }

    /** Opens the player's own inventory view, as pressing the inventory key does. */
    public InventoryView openOwnInventory() {
        if (openView != null) closeInventory();
        openView = craftingView;
        StandInServer.print(getName() + " opens inventory: Crafting");
        return openView;
    }

    /** Fires the close event for the open view and puts an item left on the cursor back into the inventory. */
    public void closeInventory() {
        if (openView == null) return;
        InventoryView view = openView;
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(view));
        openView = null;
        StandInServer.print(getName() + " closes inventory: " + StandInServer.plain(view.getTitle()));
        if (getItemOnCursor() != null) {
            inventory.addItem(cursor);
            cursor = null;
        }
    }

    public boolean hasOpenView() { return openView != null; }
}
