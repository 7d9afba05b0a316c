// Stand-in of the server API's world: one flat world, solid stone up to y=63 and air above, plus placed blocks;
// its entities, ray traces, sounds (printed) and particles (drawn nowhere). The stand-in server moves its entities
// each tick through tickEntities.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

import standin.StandInServer;

public class World {
    public static final int GROUND_TOP = 63;

    private final String name;
    private final Map<List<Integer>, Material> placed = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    public World(String name) { this.name = name; }

    public String getName() { return name; }

    // ---- blocks

    public Material getTypeAt(int x, int y, int z) {
        Material type = placed.get(List.of(x, y, z));
        if (type != null) return type;
        return y <= GROUND_TOP ? Material.STONE : Material.AIR;
    }

    public void setTypeAt(int x, int y, int z, Material type) { placed.put(List.of(x, y, z), type); }

    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }

    public Block getBlockAt(Location location) { return location.getBlock(); }

    /** The top non-air block of the column; placed blocks may stand above the ground. */
    public Block getHighestBlockAt(Location location) {
        int x = location.getBlockX(), z = location.getBlockZ();
        int top = GROUND_TOP;
        for (Map.Entry<List<Integer>, Material> e : placed.entrySet()) {
            List<Integer> p = e.getKey();
            if (p.get(0) == x && p.get(2) == z && !e.getValue().isAir() && p.get(1) > top) top = p.get(1);
        }
        while (top > -64 && getTypeAt(x, top, z).isAir()) top--;
        return getBlockAt(x, top, z);
    }

    /** Steps along the ray, block by block, to the first solid block: the block, the face entered and the point. */
    public RayTraceResult rayTraceBlocks(Location start, Vector direction, double maxDistance, FluidCollisionMode mode) {
        // The fluid collision mode is never read here, and only solid types stop the ray, unlike
        // the server API, where the mode decides whether fluids are hit.
        Vector dir = direction.clone().normalize();
        double px = start.getX(), py = start.getY(), pz = start.getZ();
        int x = (int) Math.floor(px), y = (int) Math.floor(py), z = (int) Math.floor(pz);
        int stepX = (int) Math.signum(dir.getX()), stepY = (int) Math.signum(dir.getY()), stepZ = (int) Math.signum(dir.getZ());
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : Math.abs(1 / dir.getX());
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : Math.abs(1 / dir.getY());
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : Math.abs(1 / dir.getZ());
        double tMaxX = stepX == 0 ? Double.MAX_VALUE : ((stepX > 0 ? x + 1 - px : px - x) * tDeltaX);
        double tMaxY = stepY == 0 ? Double.MAX_VALUE : ((stepY > 0 ? y + 1 - py : py - y) * tDeltaY);
        double tMaxZ = stepZ == 0 ? Double.MAX_VALUE : ((stepZ > 0 ? z + 1 - pz : pz - z) * tDeltaZ);
        double t = 0;
        BlockFace face = null;
        while (t <= maxDistance) {
            if (getTypeAt(x, y, z).isSolid()) {
                Vector hit = new Vector(px, py, pz).add(dir.clone().multiply(t));
                return new RayTraceResult(hit, getBlockAt(x, y, z), face == null ? BlockFace.SELF : face, null);
            }
            if (tMaxX <= tMaxY && tMaxX <= tMaxZ) {
                t = tMaxX; tMaxX += tDeltaX; x += stepX; face = stepX > 0 ? BlockFace.WEST : BlockFace.EAST;
            } else if (tMaxY <= tMaxZ) {
                t = tMaxY; tMaxY += tDeltaY; y += stepY; face = stepY > 0 ? BlockFace.DOWN : BlockFace.UP;
            } else {
                t = tMaxZ; tMaxZ += tDeltaZ; z += stepZ; face = stepZ > 0 ? BlockFace.NORTH : BlockFace.SOUTH;
            }
        }
        return null;
    }

    /** The nearest entity that the filter accepts and whose box, grown by raySize, the ray crosses. */
    public RayTraceResult rayTraceEntities(Location start, Vector direction, double maxDistance, double raySize,
                                           Predicate<Entity> filter) {
        Vector origin = start.toVector(), dir = direction.clone().normalize();
        Entity nearest = null;
        double nearestT = Double.MAX_VALUE;
        for (Entity entity : new ArrayList<>(entities)) {
            if (entity.isDead() || (filter != null && !filter.test(entity))) continue;
            double t = rayHitsBox(origin, dir, box(entity, raySize));
            if (t >= 0 && t <= maxDistance && t < nearestT) {
                nearestT = t;
                nearest = entity;
            }
        }
        if (nearest == null) return null;
        return new RayTraceResult(origin.clone().add(dir.clone().multiply(nearestT)), null, null, nearest);
    }

    /** The entity's box: min x, y, z then max x, y, z, grown on every side by grow. */
    public static double[] box(Entity entity, double grow) {
        Location l = entity.getLocation();
        double half = entity.getWidth() / 2 + grow;
        return new double[] {l.getX() - half, l.getY() - grow, l.getZ() - half,
                l.getX() + half, l.getY() + entity.getHeight() + grow, l.getZ() + half};
    }

    /** Distance along the unit ray to where it enters the box (0 when it starts inside), or -1 for a miss. */
    public static double rayHitsBox(Vector origin, Vector dir, double[] box) {
        double tMin = 0, tMax = Double.MAX_VALUE;
        double[] o = {origin.getX(), origin.getY(), origin.getZ()}, d = {dir.getX(), dir.getY(), dir.getZ()};
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(d[axis]) < 1e-9) {
                if (o[axis] < box[axis] || o[axis] > box[axis + 3]) return -1;
                continue;
            }
            double t1 = (box[axis] - o[axis]) / d[axis], t2 = (box[axis + 3] - o[axis]) / d[axis];
            tMin = Math.max(tMin, Math.min(t1, t2));
            tMax = Math.min(tMax, Math.max(t1, t2));
            if (tMin > tMax) return -1;
        }
        return tMin;
    }

    // ---- entities

    public List<Entity> getEntities() { return new ArrayList<>(entities); }

    /** Entities whose box meets the box reaching x, y and z each way from the location. */
    public List<Entity> getNearbyEntities(Location location, double x, double y, double z) {
        return getNearbyEntities(location, x, y, z, null);
    }

    public List<Entity> getNearbyEntities(Location location, double x, double y, double z, Predicate<Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : new ArrayList<>(entities)) {
            double[] b = box(entity, 0);
            if (b[3] >= location.getX() - x && b[0] <= location.getX() + x && b[4] >= location.getY() - y
                    && b[1] <= location.getY() + y && b[5] >= location.getZ() - z && b[2] <= location.getZ() + z
                    && (filter == null || filter.test(entity))) {
                found.add(entity);
            }
        }
        return found;
    }

    public <T extends Entity> T spawn(Location location, Class<T> type) {
        T entity = create(location, type);
        StandInServer.print(name + ": spawned " + entity + " at " + location);
        return entity;
    }

    private <T extends Entity> T create(Location location, Class<T> type) {
        T entity;
        try {
            entity = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot spawn " + type.getSimpleName(), e);
        }
        addEntity(entity, location);
        return entity;
    }

    /** Puts an entity that already exists (a joining player) into the world. */
    public void addEntity(Entity entity, Location location) {
        entity.place(this, location);
        if (!entities.contains(entity)) entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        if (entities.remove(entity) && !(entity instanceof org.bukkit.entity.Player))
            StandInServer.print(name + ": removed " + entity);
    }

    public Entity getEntityById(int id) {
        for (Entity entity : entities) if (entity.getEntityId() == id) return entity;
        return null;
    }

    public Item dropItem(Location location, ItemStack item) {
        Item drop = create(location, Item.class);
        drop.setItemStack(item.clone());
        StandInServer.print(name + ": dropped " + drop + " at " + location);
        return drop;
    }

    /**
     * The item is dropped exactly at the location, as dropItem does, unlike the server API, which
     * adds a small random offset to a natural drop.
     */
    public Item dropItemNaturally(Location location, ItemStack item) { return dropItem(location, item); }

    // ---- effects

    public void playSound(Location location, String sound, float volume, float pitch) {
        StandInServer.print(name + ": sound " + sound + " at " + location);
    }

    public void playSound(Location location, String sound, SoundCategory category, float volume, float pitch) {
        // The category, volume and pitch change nothing here; the sound only becomes a printed
        // line, whereas the server API plays it to players nearby.
        playSound(location, sound, volume, pitch);
    }

    /**
     * Every particle overload has an empty body, so nothing is shown and no data is checked,
     * unlike the server API, which sends the particles to nearby players.
     */
    public void spawnParticle(Particle particle, Location location, int count) { }

    public void spawnParticle(Particle particle, Location location, int count, double dx, double dy, double dz) { }

    public void spawnParticle(Particle particle, Location location, int count, double dx, double dy, double dz,
                              double extra) { }

    public <T> void spawnParticle(Particle particle, Location location, int count, double dx, double dy, double dz,
                                  T data) { }

    public <T> void spawnParticle(Particle particle, Location location, int count, double dx, double dy, double dz,
                                  double extra, T data) { }

    public <T> void spawnParticle(Particle particle, Location location, int count, double dx, double dy, double dz,
                                  double extra, T data, boolean force) { }

    /**
     * Only a printed line comes of this, whereas the server API shows the lightning to players.
     */
    public void strikeLightningEffect(Location location) { StandInServer.print(name + ": lightning at " + location); }

    public boolean createExplosion(Location location, float power) {
        return StandInServer.get().explode(this, location, power);
    }
}
