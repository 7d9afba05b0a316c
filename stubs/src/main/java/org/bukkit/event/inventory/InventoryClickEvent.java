// Stand-in of the server API's inventory click: the view, the clicked inventory and slot, the click, the action it
// resolves to, the number key, the item in the slot and the live cursor.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.CancellableEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends CancellableEvent {
    private final InventoryView view;
    private final Inventory clickedInventory;
    private final int slot, hotbarButton;
    private final ClickType click;
    private final InventoryAction action;

    public InventoryClickEvent(InventoryView view, Inventory clickedInventory, int slot, ClickType click,
                               InventoryAction action, int hotbarButton) {
        this.view = view;
        this.clickedInventory = clickedInventory;
        this.slot = slot;
        this.click = click;
        this.action = action;
        this.hotbarButton = hotbarButton;
    }

    public InventoryView getView() { return view; }
    public Inventory getInventory() { return view.getTopInventory(); }
    public Inventory getClickedInventory() { return clickedInventory; }
    public HumanEntity getWhoClicked() { return view.getPlayer(); }
    public int getSlot() { return slot; }
    public ClickType getClick() { return click; }
    public InventoryAction getAction() { return action; }
    public int getHotbarButton() { return hotbarButton; }
    public ItemStack getCurrentItem() { return clickedInventory.getItem(slot); }
    public ItemStack getCursor() { return view.getPlayer().getItemOnCursor(); }
}
