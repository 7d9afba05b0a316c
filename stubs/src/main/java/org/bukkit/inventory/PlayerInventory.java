// Stand-in of the server API's player inventory: 41 slots (0-8 hot bar, 9-35 storage, 36-39 armour from boots to
// helmet, 40 off hand) and a held slot. An empty hand reads as an AIR stack, never null.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {
    private int heldItemSlot;

    public PlayerInventory() { super(41, "Inventory"); }

    @Override
    protected int storageSize() { return 36; }

    public int getHeldItemSlot() { return heldItemSlot; }
    /**
     * Any number is stored here, while a server throws IllegalArgumentException for a slot outside
     * 0 to 8.
     */
    public void setHeldItemSlot(int slot) { heldItemSlot = slot; }

    public ItemStack getItemInMainHand() { return orAir(getItem(heldItemSlot)); }
    public ItemStack getItemInOffHand() { return orAir(getItem(40)); }
    public void setItemInMainHand(ItemStack item) { setItem(heldItemSlot, item); }
    public void setItemInOffHand(ItemStack item) { setItem(40, item); }
    public ItemStack getHelmet() { return getItem(39); }

    public void setItem(EquipmentSlot slot, ItemStack item) { setItem(index(slot), item); }

    public ItemStack getItem(EquipmentSlot slot) { return orAir(getItem(index(slot))); }

    private int index(EquipmentSlot slot) {
        switch (slot) {
            case HAND: return heldItemSlot;
            case OFF_HAND: return 40;
            case FEET: return 36;
            case LEGS: return 37;
            case CHEST: return 38;
            default: return 39;
        }
    }

    private static ItemStack orAir(ItemStack item) { return item == null ? new ItemStack(Material.AIR) : item; }
}
