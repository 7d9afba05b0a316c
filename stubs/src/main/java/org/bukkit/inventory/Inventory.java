// Stand-in of the server API's inventory: numbered slots of live item stacks, with a title for its view.
// setItem stores a copy of the stack it is given; getItem returns the stored stack, so changing it changes the slot.
// A slot past the size throws, as on a server, and an empty slot reads as null.
package org.bukkit.inventory;

import java.util.HashMap;

public class Inventory {
    private final String title;
    protected final ItemStack[] contents;

    public Inventory(int size, String title) {
        this.title = title;
        this.contents = new ItemStack[size];
    }

    /**
     * The title sits on the inventory here; the server API has no Inventory.getTitle and keeps the
     * title on the view instead.
     */
    public String getTitle() { return title; }
    public int getSize() { return contents.length; }

    public ItemStack getItem(int slot) {
        if (ItemStack.isEmpty(contents[slot])) contents[slot] = null;
        return contents[slot];
    }

    public void setItem(int slot, ItemStack item) { contents[slot] = ItemStack.isEmpty(item) ? null : item.clone(); }

    public ItemStack[] getContents() {
        ItemStack[] copy = new ItemStack[contents.length];
        for (int i = 0; i < copy.length; i++) copy[i] = getItem(i);
        return copy;
    }

    public void clear() { java.util.Arrays.fill(contents, null); }

    /** The slots addItem fills, in order. */
    protected int storageSize() { return contents.length; }

    /** Tops up similar stacks first, then fills empty slots; what does not fit is returned by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftovers = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i].clone();
            for (int slot = 0; slot < storageSize() && item.getAmount() > 0; slot++) {
                ItemStack there = getItem(slot);
                if (there != null && there.isSimilar(item)) {
                    int moved = Math.min(item.getAmount(), there.getMaxStackSize() - there.getAmount());
                    if (moved > 0) {
                        there.setAmount(there.getAmount() + moved);
                        item.setAmount(item.getAmount() - moved);
                    }
                }
            }
            for (int slot = 0; slot < storageSize() && item.getAmount() > 0; slot++) {
                if (getItem(slot) == null) {
                    int moved = Math.min(item.getAmount(), item.getMaxStackSize());
                    ItemStack placed = item.clone();
                    placed.setAmount(moved);
                    setItem(slot, placed);
                    item.setAmount(item.getAmount() - moved);
                }
            }
            if (item.getAmount() > 0) leftovers.put(i, item);
        }
        return leftovers;
    }
}
