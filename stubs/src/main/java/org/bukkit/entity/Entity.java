// Stand-in of the server API's entity: location, velocity, a plain box for its type, custom name, scoreboard tags,
// persistent data, passengers and vehicle, dead flag and entity id. The stand-in world moves it each tick.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.util.Vector;

public class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int entityId = NEXT_ID.getAndIncrement();
    private final UUID uniqueId;
    private final Set<String> tags = new HashSet<>();
    private final PersistentDataContainer pdc = new PersistentDataContainer();
    private final List<Entity> passengers = new ArrayList<>();
    protected World world;
    protected Location location;
    protected Vector velocity = new Vector();
    private String customName;
    private Entity vehicle;
    private boolean dead, gravity = true, invulnerable;
    private float fallDistance;
    private int ticksLived;
    private EntityDamageEvent lastDamageCause;

    protected Entity() { this(UUID.randomUUID()); }

    protected Entity(UUID uniqueId) { this.uniqueId = uniqueId; }

    /** Puts the entity into a world; the stand-in world calls this when it spawns the entity. */
    public void place(World world, Location location) {
        this.world = world;
        this.location = location.clone();
        this.dead = false;
    }

    public EntityType getType() { return EntityType.of(getClass()); }
    public int getEntityId() { return entityId; }
    public UUID getUniqueId() { return uniqueId; }
    public World getWorld() { return world; }
    public Location getLocation() { return location.clone(); }
    public Vector getVelocity() { return velocity.clone(); }
    public void setVelocity(Vector velocity) { this.velocity = velocity.clone(); }
    public double getWidth() { return getType().width() * scale(); }
    public double getHeight() { return getType().height() * scale(); }

    /** Size factor of the box; living entities read it from their scale attribute. */
    protected double scale() { return 1; }

    public void setRotation(float yaw, float pitch) {
        location.setYaw(yaw);
        location.setPitch(pitch);
    }

    /**
     * The teleport always succeeds here, even for a dead entity or one with passengers, where the
     * server API can refuse it and return false. A teleport to another world only changes the
     * world field, so the entity stays in the old world's list of entities.
     */
    public boolean teleport(Location target) {
        location = target.clone();
        if (target.getWorld() != null) world = target.getWorld();
        return true;
    }

    public boolean teleport(Entity target) { return teleport(target.getLocation()); }

    public List<Entity> getNearbyEntities(double x, double y, double z) {
        return world.getNearbyEntities(location, x, y, z, e -> e != this);
    }

    public String getCustomName() { return customName; }
    public void setCustomName(String name) { customName = name; }
    public String getName() { return customName != null ? customName : getType().name(); }
    public Set<String> getScoreboardTags() { return tags; }
    public boolean addScoreboardTag(String tag) { return tags.add(tag); }
    public PersistentDataContainer getPersistentDataContainer() { return pdc; }
    public boolean isDead() { return dead; }
    public boolean hasGravity() { return gravity; }
    public void setGravity(boolean gravity) { this.gravity = gravity; }
    /**
     * The flag is ignored here, unlike the server API, where isSilent reports it and the entity
     * makes no sounds.
     */
    public void setSilent(boolean silent) { }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    /**
     * The flag is ignored here, unlike the server API, which keeps it and reports it from
     * isPersistent.
     */
    public void setPersistent(boolean persistent) { }
    public float getFallDistance() { return fallDistance; }
    public void setFallDistance(float distance) { fallDistance = distance; }
    public int getTicksLived() { return ticksLived; }
    public void setTicksLived(int ticks) { ticksLived = ticks; }
    public EntityDamageEvent getLastDamageCause() { return lastDamageCause; }
    public void setLastDamageCause(EntityDamageEvent event) { lastDamageCause = event; }

    public List<Entity> getPassengers() { return new ArrayList<>(passengers); }
    public Entity getVehicle() { return vehicle; }

    public boolean addPassenger(Entity passenger) {
        if (passenger == this || passengers.contains(passenger)) return false;
        if (passenger.vehicle != null) passenger.vehicle.passengers.remove(passenger);
        passenger.vehicle = this;
        passengers.add(passenger);
        return true;
    }

    /** Marks the entity dead and takes it out of its world, with its passengers set down. */
    public void remove() {
        if (dead) return;
        dead = true;
        for (Entity passenger : getPassengers()) passenger.vehicle = null;
        passengers.clear();
        if (vehicle != null) vehicle.passengers.remove(this);
        vehicle = null;
        if (world != null) world.removeEntity(this);
    }

    /** Marks the entity dead without taking it out of the world (a dead player stays until respawn). */
    protected void setDead(boolean dead) { this.dead = dead; }

    @Override
    public String toString() {
        return getType() + " #" + entityId + (customName != null ? " \"" + customName + "\"" : "");
    }
}
