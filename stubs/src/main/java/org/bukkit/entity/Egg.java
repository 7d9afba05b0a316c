// Stand-in of the server API's thrown egg.
package org.bukkit.entity;

public class Egg extends Projectile { }
