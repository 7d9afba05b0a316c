// Stand-in of the server API's projectile source.
package org.bukkit.projectiles;

public interface ProjectileSource { }
