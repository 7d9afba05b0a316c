// Stand-in of the server API's damage event: entity, cause and damage, which handlers may change or cancel.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.CancellableEvent;

public class EntityDamageEvent extends CancellableEvent {
    public enum DamageCause { CUSTOM, ENTITY_ATTACK, ENTITY_EXPLOSION, PROJECTILE, FALL, FLY_INTO_WALL, KILL, VOID }

    private final Entity entity;
    private final DamageCause cause;
    /**
     * One number here; the server splits damage into modifiers such as armour.
     */
    private double damage;

    public EntityDamageEvent(Entity entity, DamageCause cause, double damage) {
        this.entity = entity;
        this.cause = cause;
        this.damage = damage;
    }

    public Entity getEntity() { return entity; }
    public DamageCause getCause() { return cause; }
    public double getDamage() { return damage; }
    public void setDamage(double damage) { this.damage = damage; }
}
