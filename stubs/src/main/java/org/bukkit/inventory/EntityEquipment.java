// Stand-in of the server API's mob equipment: one stack per equipment slot, each a copy of the stack it is given.
package org.bukkit.inventory;

import java.util.EnumMap;
import java.util.Map;

public class EntityEquipment {
    private final Map<EquipmentSlot, ItemStack> items = new EnumMap<>(EquipmentSlot.class);

    public void setHelmet(ItemStack item) { put(EquipmentSlot.HEAD, item); }
    public void setChestplate(ItemStack item) { put(EquipmentSlot.CHEST, item); }
    public void setLeggings(ItemStack item) { put(EquipmentSlot.LEGS, item); }
    public void setBoots(ItemStack item) { put(EquipmentSlot.FEET, item); }
    public void setItemInMainHand(ItemStack item) { put(EquipmentSlot.HAND, item); }
    /**
     * Only the helmet can be read back here.
     */
    public ItemStack getHelmet() { return items.get(EquipmentSlot.HEAD); }

    private void put(EquipmentSlot slot, ItemStack item) { items.put(slot, item == null ? null : item.clone()); }
}
