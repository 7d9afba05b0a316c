// Stand-in of the server API's zombie.
package org.bukkit.entity;

public class Zombie extends Mob {
    private boolean adult = true;

    public void setAdult() { adult = true; }
    public boolean isAdult() { return adult; }
}
