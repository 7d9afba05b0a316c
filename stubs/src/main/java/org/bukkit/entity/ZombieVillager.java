// Stand-in of the server API's zombie villager.
package org.bukkit.entity;

public class ZombieVillager extends Zombie { }
