// Stand-in of the server API's firework rocket: its meta, and a detonation that hurts living entities close by.
package org.bukkit.entity;

import org.bukkit.inventory.meta.FireworkMeta;

import standin.StandInServer;

public class Firework extends Projectile {
    private FireworkMeta meta = new FireworkMeta();

    public FireworkMeta getFireworkMeta() { return meta.clone(); }
    public void setFireworkMeta(FireworkMeta meta) { this.meta = meta.clone(); }

    public void detonate() { StandInServer.get().detonate(this, meta.getEffects().size()); }
}
