// Stand-in of the server API's mob equipment: one stack per equipment slot.
package org.bukkit.inventory;

import java.util.EnumMap;
import java.util.Map;

public class EntityEquipment {
    private final Map<EquipmentSlot, ItemStack> items = new EnumMap<>(EquipmentSlot.class);

    public void setHelmet(ItemStack item) { items.put(EquipmentSlot.HEAD, item); }
    public void setChestplate(ItemStack item) { items.put(EquipmentSlot.CHEST, item); }
    public void setLeggings(ItemStack item) { items.put(EquipmentSlot.LEGS, item); }
    public void setBoots(ItemStack item) { items.put(EquipmentSlot.FEET, item); }
    public void setItemInMainHand(ItemStack item) { items.put(EquipmentSlot.HAND, item); }
    public ItemStack getHelmet() { return items.get(EquipmentSlot.HEAD); }
}
