// Stand-in of the server API's arrow.
package org.bukkit.entity;

public class Arrow extends AbstractArrow { }
