// Stand-in of the server API's mob: a living entity that can be told a target; the stand-in's mobs chase nothing.
package org.bukkit.entity;

public class Mob extends LivingEntity {
    public void setTarget(LivingEntity target) { }
}
