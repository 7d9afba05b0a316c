// Stand-in of the server API's entity attributes that the plug-in names.
package org.bukkit.attribute;

public enum Attribute { GENERIC_SCALE, GENERIC_MAX_HEALTH, GENERIC_MOVEMENT_SPEED }
