// Stand-in of the server API's display entity: its transformation.
package org.bukkit.entity;

import org.bukkit.util.Transformation;
import org.joml.Vector3f;

public class Display extends Entity {
    private Transformation transformation = new Transformation(new Vector3f(1, 1, 1));

    public Display() { setGravity(false); }

    /**
     * Only the scale is kept, while Bukkit's transformation also carries a translation and two
     * rotations.
     */
    public Transformation getTransformation() { return new Transformation(new Vector3f(transformation.getScale())); }
    public void setTransformation(Transformation transformation) { this.transformation = transformation; }
}
