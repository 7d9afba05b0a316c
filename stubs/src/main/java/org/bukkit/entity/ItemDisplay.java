// Stand-in of the server API's item display entity: the item it shows and its display transform.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public class ItemDisplay extends Display {
    public enum ItemDisplayTransform { NONE, HEAD, GUI, GROUND, FIXED }

    private ItemStack itemStack;
    private ItemDisplayTransform transform = ItemDisplayTransform.NONE;

    public ItemStack getItemStack() { return itemStack; }
    public void setItemStack(ItemStack itemStack) { this.itemStack = itemStack == null ? null : itemStack.clone(); }
    public ItemDisplayTransform getItemDisplayTransform() { return transform; }
    public void setItemDisplayTransform(ItemDisplayTransform transform) { this.transform = transform; }
}
