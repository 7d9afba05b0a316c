// Stand-in of the server API's interaction entity: a clickable box of a set width and height.
package org.bukkit.entity;

public class Interaction extends Entity {
    private float width = 1, height = 1;

    public Interaction() { setGravity(false); }

    public void setInteractionWidth(float width) { this.width = width; }
    public void setInteractionHeight(float height) { this.height = height; }

    @Override
    public double getWidth() { return width; }

    @Override
    public double getHeight() { return height; }
}
