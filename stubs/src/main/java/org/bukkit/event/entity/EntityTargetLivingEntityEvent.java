// Stand-in of the server API's targeting event: a mob about to target a living entity.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.CancellableEvent;

/**
 * No target or reason here, unlike the server's event.
 */
public class EntityTargetLivingEntityEvent extends CancellableEvent {
    private final Entity entity;
    public EntityTargetLivingEntityEvent(Entity entity) { this.entity = entity; }

    public Entity getEntity() { return entity; }
}
