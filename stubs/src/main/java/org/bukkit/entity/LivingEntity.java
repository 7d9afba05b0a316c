// Stand-in of the server API's living entity: health, damage with its source, death, potion effects, attributes,
// equipment, AI and gliding. Invisibility and damage immunity ticks are not modelled.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

import standin.StandInServer;

public class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);
    private final Map<PotionEffectType, PotionEffect> effects = new EnumMap<>(PotionEffectType.class);
    private final Map<PotionEffectType, Integer> effectTicks = new EnumMap<>(PotionEffectType.class);
    private final EntityEquipment equipment = new EntityEquipment();
    private double health = 20;
    private boolean ai = true, gliding;

    protected LivingEntity() {
        this(UUID.randomUUID());
    }

    protected LivingEntity(UUID uniqueId) {
        super(uniqueId);
        // Only these three attributes exist, so getAttribute gives null for any other, where a
        // server's living entities carry more.
        attributes.put(Attribute.GENERIC_SCALE, new AttributeInstance(1));
        attributes.put(Attribute.GENERIC_MAX_HEALTH, new AttributeInstance(20));
        attributes.put(Attribute.GENERIC_MOVEMENT_SPEED, new AttributeInstance(0.23));
    }

    @Override
    protected double scale() { return attributes.get(Attribute.GENERIC_SCALE).getValue(); }

    public AttributeInstance getAttribute(Attribute attribute) { return attributes.get(attribute); }
    public double getEyeHeight() { return getHeight() * 0.85; }
    public Location getEyeLocation() { return getLocation().add(0, getEyeHeight(), 0); }
    public EntityEquipment getEquipment() { return equipment; }
    public boolean hasAI() { return ai; }
    public void setAI(boolean ai) { this.ai = ai; }
    public void setInvisible(boolean invisible) { }
    public boolean isGliding() { return gliding; }
    public void setGliding(boolean gliding) {
        if (gliding != this.gliding) StandInServer.print(getName() + (gliding ? " glides" : " stops gliding"));
        this.gliding = gliding;
    }
    public void setNoDamageTicks(int ticks) { }
    public double getHealth() { return health; }

    /**
     * Values below zero become zero and nothing caps the top, where the server rejects health
     * below zero or above the max health attribute.
     */
    public void setHealth(double health) {
        this.health = Math.max(0, health);
        if (this.health <= 0 && !isDead()) die();
    }

    /**
     * Replaces any effect of the same type and always reports true, where the server merges with
     * an effect already there and can report false.
     */
    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        effectTicks.put(effect.getType(), effect.getDuration());
        return true;
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
        effectTicks.remove(type);
    }

    public boolean hasPotionEffect(PotionEffectType type) { return effects.containsKey(type); }

    /** Counts the effects down by one tick; an effect of duration -1 stays. */
    public void tickEffects() {
        for (PotionEffectType type : new ArrayList<>(effectTicks.keySet())) {
            int left = effectTicks.get(type);
            if (left < 0) continue;
            if (left <= 1) removePotionEffect(type);
            else effectTicks.put(type, left - 1);
        }
    }

    public void damage(double amount) { damage(amount, null); }

    /** Fires the damage event a server fires (by-entity when there is a source) and applies what it leaves. */
    public void damage(double amount, Entity source) {
        if (isDead() || isInvulnerable()) return;
        EntityDamageEvent event = source == null
                ? new EntityDamageEvent(this, EntityDamageEvent.DamageCause.CUSTOM, amount)
                : new EntityDamageByEntityEvent(source, this, EntityDamageEvent.DamageCause.ENTITY_ATTACK, amount);
        applyDamage(event);
    }

    /** Calls the event and, unless it is cancelled, takes its final damage off the health. */
    public void applyDamage(EntityDamageEvent event) {
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return;
        setLastDamageCause(event);
        StandInServer.print(getWorld().getName() + ": " + this + " takes " + fmt(event.getDamage()) + " damage ("
                + event.getCause() + "), health " + fmt(Math.max(0, health - event.getDamage())));
        setHealth(health - event.getDamage());
    }

    /** Fires the death event with the drops, drops what is left and takes the entity out of the world. */
    protected void die() {
        // Only zombies drop anything here, one rotten flesh; the server draws drops from loot
        // tables and equipment.
        List<ItemStack> drops = new ArrayList<>();
        if (this instanceof Zombie) drops.add(new ItemStack(Material.ROTTEN_FLESH));
        EntityDeathEvent event = new EntityDeathEvent(this, drops);
        Bukkit.getPluginManager().callEvent(event);
        StandInServer.print(getWorld().getName() + ": " + this + " died, drops " + event.getDrops());
        for (ItemStack drop : event.getDrops()) getWorld().dropItem(getLocation(), drop);
        remove();
    }

    static String fmt(double value) { return String.format("%.2f", value); }
}
