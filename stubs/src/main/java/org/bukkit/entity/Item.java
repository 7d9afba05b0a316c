// Stand-in of the server API's dropped item entity; it despawns at 6000 ticks lived and nobody picks it up.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public class Item extends Entity {
    private ItemStack itemStack;

    public ItemStack getItemStack() { return itemStack; }
    public void setItemStack(ItemStack itemStack) { this.itemStack = itemStack; }
    /**
     * The delay is dropped here; the server keeps it.
     */
    public void setPickupDelay(int delay) { }

    @Override
    public String toString() { return super.toString() + " [" + itemStack + "]"; }
}
