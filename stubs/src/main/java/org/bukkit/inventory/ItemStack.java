// Stand-in of the server API's item stack. getItemMeta hands out a copy and setItemMeta stores a copy, as on a
// server, so a change to a meta that is not set back is lost. AIR has no meta.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) { this.type = type; this.amount = amount; }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public int getMaxStackSize() { return type.getMaxStackSize(); }

    public ItemMeta getItemMeta() {
        if (type.isAir()) return null;
        return meta != null ? meta.clone() : newMeta(type);
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        if (type.isAir()) return false;
        meta = itemMeta == null ? null : itemMeta.clone();
        return true;
    }

    /**
     * Only written books and firework rockets get a special meta here; on a server many more types
     * do, so a writable book gets plain ItemMeta here but BookMeta there.
     */
    private static ItemMeta newMeta(Material type) {
        if (type == Material.WRITTEN_BOOK) return new BookMeta();
        if (type == Material.FIREWORK_ROCKET) return new FireworkMeta();
        return new ItemMeta();
    }

    /** Same type and meta; the amount may differ. */
    public boolean isSimilar(ItemStack other) {
        return other != null && other.type == type && Objects.equals(getItemMeta(), other.getItemMeta());
    }

    /** True for null, AIR and stacks of no items, which a slot treats as empty. */
    public static boolean isEmpty(ItemStack stack) {
        return stack == null || stack.type.isAir() || stack.amount <= 0;
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.meta = meta == null ? null : meta.clone();
        return copy;
    }

    @Override
    public boolean equals(Object o) { return o instanceof ItemStack s && s.amount == amount && isSimilar(s); }

    @Override
    public int hashCode() { return type.hashCode() * 31 + amount; }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(type + " x" + amount);
        if (meta != null) sb.append(' ').append(meta);
        return sb.toString();
    }
}
