// Stand-in of the server API's bat: it flies, so no gravity pulls it.
package org.bukkit.entity;

public class Bat extends Mob {
    public Bat() { setGravity(false); }
}
