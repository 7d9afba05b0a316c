// Stand-in of the server API's giant.
package org.bukkit.entity;

public class Giant extends Mob { }
