// Stand-in of the server API's display transformation: only the scale that the plug-in sets.
package org.bukkit.util;

import org.joml.Vector3f;

public class Transformation {
    private final Vector3f scale;

    public Transformation(Vector3f scale) { this.scale = scale; }

    public Vector3f getScale() { return scale; }
}
