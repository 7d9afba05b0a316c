// Stand-in of the server API's zombie.
package org.bukkit.entity;

public class Zombie extends Mob {
    /**
     * Does nothing here; the server makes it adult.
     */
    public void setAdult() { }
}
