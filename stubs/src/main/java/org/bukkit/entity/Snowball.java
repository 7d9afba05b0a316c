// Stand-in of the server API's thrown snowball.
package org.bukkit.entity;

public class Snowball extends Projectile { }
