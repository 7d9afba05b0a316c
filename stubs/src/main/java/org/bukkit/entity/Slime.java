// Stand-in of the server API's slime.
package org.bukkit.entity;

public class Slime extends Mob { }
