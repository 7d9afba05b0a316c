// Stand-in of the server API's mutable 3D vector: the members the plug-in calls, with real math.
package org.bukkit.util;

import org.bukkit.Location;
import org.bukkit.World;

public class Vector implements Cloneable {
    private double x, y, z;

    public Vector() { }

    public Vector(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vector setX(double x) { this.x = x; return this; }
    public Vector setY(double y) { this.y = y; return this; }
    public Vector setZ(double z) { this.z = z; return this; }

    public Vector add(Vector v) { x += v.x; y += v.y; z += v.z; return this; }
    public Vector subtract(Vector v) { x -= v.x; y -= v.y; z -= v.z; return this; }
    public Vector multiply(double m) { x *= m; y *= m; z *= m; return this; }
    public Vector multiply(int m) { return multiply((double) m); }

    public double lengthSquared() { return x * x + y * y + z * z; }
    public double length() { return Math.sqrt(lengthSquared()); }
    public double dot(Vector v) { return x * v.x + y * v.y + z * v.z; }

    public Vector normalize() {
        double length = length();
        x /= length; y /= length; z /= length;
        return this;
    }

    /** Angle in radians between the two vectors. */
    public float angle(Vector other) {
        double cos = dot(other) / (length() * other.length());
        return (float) Math.acos(Math.max(-1, Math.min(1, cos)));
    }

    public Vector crossProduct(Vector o) {
        double nx = y * o.z - o.y * z, ny = z * o.x - o.z * x, nz = x * o.y - o.x * y;
        x = nx; y = ny; z = nz;
        return this;
    }

    public Vector rotateAroundY(double angle) {
        double cos = Math.cos(angle), sin = Math.sin(angle);
        double nx = cos * x + sin * z, nz = -sin * x + cos * z;
        x = nx; z = nz;
        return this;
    }

    /** Rodrigues' rotation around the (normalised) axis, right-handed. */
    public Vector rotateAroundAxis(Vector axis, double angle) {
        Vector k = axis.clone().normalize();
        double cos = Math.cos(angle), sin = Math.sin(angle), dot = dot(k);
        double nx = x * cos + (k.y * z - k.z * y) * sin + k.x * dot * (1 - cos);
        double ny = y * cos + (k.z * x - k.x * z) * sin + k.y * dot * (1 - cos);
        double nz = z * cos + (k.x * y - k.y * x) * sin + k.z * dot * (1 - cos);
        x = nx; y = ny; z = nz;
        return this;
    }

    public Location toLocation(World world) { return new Location(world, x, y, z); }

    @Override
    public Vector clone() { return new Vector(x, y, z); }

    /**
     * No equals is defined, so vectors compare by identity, where a server's compare coordinates
     * within a small epsilon; toString here rounds to two decimals, where a server prints full
     * doubles.
     */
    @Override
    public String toString() { return String.format("%.2f,%.2f,%.2f", x, y, z); }
}
