// Stand-in of the server API's mob: a living entity with a target.
package org.bukkit.entity;

public class Mob extends LivingEntity {
    private LivingEntity target;

    public void setTarget(LivingEntity target) { this.target = target; }
    public LivingEntity getTarget() { return target; }
}
