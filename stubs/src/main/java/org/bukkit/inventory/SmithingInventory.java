// Stand-in of the server API's smithing table inventory: template, base, addition.
package org.bukkit.inventory;

public class SmithingInventory extends Inventory {
    public SmithingInventory() { super(3, "Upgrade Gear"); }
}
