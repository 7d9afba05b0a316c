// Stand-in server: how entities move each tick. Gravity 0.08 a tick where they have it (0.01 with slow falling),
// drag 0.98, stopping on solid ground; a projectile stops at the first solid block or living entity its step
// crosses, and the server then fires the hit event (and for an entity the damage event), as a real server does.
// A passenger sits on top of its vehicle.
package standin;


import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.AbstractArrow;
import org.bukkit.entity.Display;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Interaction;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

class Physics {
    void tick(World world) {
        for (Entity entity : world.getEntities()) {
            if (entity.isDead()) continue;
            entity.setTicksLived(entity.getTicksLived() + 1);
            if (entity instanceof LivingEntity living) living.tickEffects();
            if (entity instanceof Item && entity.getTicksLived() >= 6000) {
                entity.remove();
                continue;
            }
            if (entity.getVehicle() != null || entity instanceof Display || entity instanceof Interaction
                    || entity instanceof Firework || (entity instanceof Mob mob && !mob.hasAI())) continue;
            if (entity instanceof Projectile projectile) {
                if (!(projectile instanceof AbstractArrow arrow && arrow.isInBlock())) fly(world, projectile);
            } else {
                move(entity);
            }
        }
        for (Entity entity : world.getEntities()) {
            if (entity.getVehicle() != null && !entity.isDead())
                entity.teleport(entity.getVehicle().getLocation().add(0, entity.getVehicle().getHeight(), 0));
        }
    }

    private static void fall(Entity entity, Vector velocity) {
        if (!entity.hasGravity()) return;
        boolean slow = entity instanceof LivingEntity l && l.hasPotionEffect(PotionEffectType.SLOW_FALLING);
        // Every entity with gravity loses 0.08 a tick here, projectiles included, whereas
        // Minecraft drops an arrow by 0.05 and a thrown snowball or egg by 0.03 a tick.
        velocity.setY(velocity.getY() - (slow ? 0.01 : 0.08));
    }

    /** A body moves axis by axis and stops on an axis where its box would enter a solid block. */
    private static void move(Entity entity) {
        Vector v = entity.getVelocity();
        fall(entity, v);
        Location at = entity.getLocation();
        double w = entity.getWidth() / 2, h = entity.getHeight();
        double x = at.getX() + v.getX();
        if (blocked(at.getWorld(), x, at.getY(), at.getZ(), w, h)) { x = at.getX(); v.setX(0); }
        double z = at.getZ() + v.getZ();
        if (blocked(at.getWorld(), x, at.getY(), z, w, h)) { z = at.getZ(); v.setZ(0); }
        double y = at.getY() + v.getY();
        boolean onGround = false;
        if (blocked(at.getWorld(), x, y, z, w, h)) {
            if (v.getY() < 0) {
                double top = Math.floor(y) + 1;
                y = blocked(at.getWorld(), x, top, z, w, h) ? at.getY() : top;
                onGround = true;
            } else {
                y = at.getY();
            }
            v.setY(0);
        }
        if (!onGround && y < at.getY()) entity.setFallDistance(entity.getFallDistance() + (float) (at.getY() - y));
        if (onGround) entity.setFallDistance(0);
        v.multiply(0.98);
        if (onGround) {
            // Ground friction here is the same 0.6 on every block, unlike Minecraft, where ice and
            // slime blocks let a body slide farther.
            v.setX(v.getX() * 0.6);
            v.setZ(v.getZ() * 0.6);
        }
        at.setX(x);
        at.setY(y);
        at.setZ(z);
        entity.teleport(at);
        entity.setVelocity(v);
    }

    private static boolean blocked(World world, double x, double y, double z, double halfWidth, double height) {
        for (int bx = (int) Math.floor(x - halfWidth); bx <= (int) Math.floor(x + halfWidth - 1e-6); bx++)
            for (int by = (int) Math.floor(y); by <= (int) Math.floor(y + Math.max(height, 1e-3) - 1e-6); by++)
                for (int bz = (int) Math.floor(z - halfWidth); bz <= (int) Math.floor(z + halfWidth - 1e-6); bz++)
                    if (world.getTypeAt(bx, by, bz).isSolid()) return true;
        return false;
    }

    private static boolean inside(Location at, double[] box) {
        return at.getX() >= box[0] && at.getY() >= box[1] && at.getZ() >= box[2]
                && at.getX() <= box[3] && at.getY() <= box[4] && at.getZ() <= box[5];
    }

    /**
     * A projectile's step: the nearer of the first solid block and the first living entity whose box the step enters
     * (not its shooter, nor one it starts inside).
     */
    private void fly(World world, Projectile projectile) {
        Vector v = projectile.getVelocity();
        fall(projectile, v);
        Location from = projectile.getLocation();
        double length = v.length();
        if (length < 1e-9) return;
        RayTraceResult block = world.rayTraceBlocks(from, v, length, null);
        RayTraceResult entity = world.rayTraceEntities(from, v, length, 0.3, e -> e instanceof LivingEntity living
                && !living.isDead() && e != projectile.getShooter() && !inside(from, World.box(e, 0.3)));
        double blockDistance = block == null ? Double.MAX_VALUE : block.getHitPosition().subtract(from.toVector()).length();
        double entityDistance = entity == null ? Double.MAX_VALUE : entity.getHitPosition().subtract(from.toVector()).length();
        if (block == null && entity == null) {
            projectile.teleport(from.add(v));
            projectile.setVelocity(v.multiply(0.98));
            return;
        }
        if (blockDistance <= entityDistance) {
            projectile.teleport(block.getHitPosition().toLocation(world));
            StandInServer.print(world.getName() + ": " + projectile + " hits " + block.getHitBlock()
                    + " on its " + block.getHitBlockFace() + " face");
            if (projectile instanceof AbstractArrow arrow) {
                arrow.setAttachedBlock(block.getHitBlock());
                arrow.setVelocity(new Vector());
            }
            Bukkit.getPluginManager().callEvent(new ProjectileHitEvent(projectile, null, block.getHitBlock(),
                    block.getHitBlockFace()));
            if (!(projectile instanceof AbstractArrow)) projectile.remove();
            return;
        }
        Entity hit = entity.getHitEntity();
        projectile.teleport(entity.getHitPosition().toLocation(world));
        StandInServer.print(world.getName() + ": " + projectile + " hits " + hit);
        ProjectileHitEvent event = new ProjectileHitEvent(projectile, hit, null, null);
        Bukkit.getPluginManager().callEvent(event);
        if (!event.isCancelled() && hit instanceof LivingEntity living && !living.isInvulnerable() && !living.isDead()) {
            // Damage here is the step length times the arrow's damage, rounded up, with no random
            // bonus for a critical arrow as Minecraft adds.
            double damage = projectile instanceof AbstractArrow arrow ? Math.ceil(length * arrow.getDamage()) : 0;
            living.applyDamage(new EntityDamageByEntityEvent(projectile, living,
                    EntityDamageEvent.DamageCause.PROJECTILE, damage));
        }
        projectile.remove();
    }
}
