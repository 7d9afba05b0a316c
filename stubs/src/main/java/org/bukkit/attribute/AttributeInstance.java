// Stand-in of the server API's attribute instance: a base value.
package org.bukkit.attribute;

public class AttributeInstance {
    private double baseValue;

    public AttributeInstance(double baseValue) { this.baseValue = baseValue; }

    public void setBaseValue(double value) { baseValue = value; }
    /**
     * The base value is returned as it is, unlike the server API, which applies the attribute's
     * modifiers to it.
     */
    public double getValue() { return baseValue; }
}
