// Stand-in of the server API's item display entity: the item it shows; how it is drawn is left out.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public class ItemDisplay extends Display {
    public enum ItemDisplayTransform { NONE, HEAD, GUI, GROUND, FIXED }

    private ItemStack itemStack;

    public ItemStack getItemStack() { return itemStack; }
    public void setItemStack(ItemStack itemStack) { this.itemStack = itemStack == null ? null : itemStack.clone(); }
    /**
     * The transform is ignored here; the server keeps it.
     */
    public void setItemDisplayTransform(ItemDisplayTransform transform) { }
}
