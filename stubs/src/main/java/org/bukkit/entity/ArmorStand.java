// Stand-in of the server API's armour stand.
package org.bukkit.entity;

public class ArmorStand extends LivingEntity { }
