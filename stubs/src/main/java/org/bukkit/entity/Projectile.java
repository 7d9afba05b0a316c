// Stand-in of the server API's projectile: an entity with a shooter, which the stand-in world stops at the first
// solid block or living entity its step crosses.
package org.bukkit.entity;

import org.bukkit.projectiles.ProjectileSource;

public class Projectile extends Entity {
    private ProjectileSource shooter;

    public ProjectileSource getShooter() { return shooter; }
    public void setShooter(ProjectileSource shooter) { this.shooter = shooter; }
}
