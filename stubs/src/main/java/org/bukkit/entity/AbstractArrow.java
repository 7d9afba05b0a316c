// Stand-in of the server API's arrow base: damage and the block it is stuck in (nobody picks arrows up).
package org.bukkit.entity;

import org.bukkit.block.Block;

public class AbstractArrow extends Projectile {
    public enum PickupStatus { DISALLOWED, ALLOWED, CREATIVE_ONLY }

    private double damage = 2;
    private Block attachedBlock;

    public double getDamage() { return damage; }
    public void setDamage(double damage) { this.damage = damage; }
    /**
     * The status is ignored and not kept, unlike the server API, which stores it for
     * getPickupStatus.
     */
    public void setPickupStatus(PickupStatus status) { }
    public boolean isInBlock() { return attachedBlock != null; }
    public Block getAttachedBlock() { return attachedBlock; }
    public void setAttachedBlock(Block block) { attachedBlock = block; }
}
