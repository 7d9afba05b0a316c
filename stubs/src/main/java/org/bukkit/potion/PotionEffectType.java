// Stand-in of the server API's potion effect types that the plug-in names.
package org.bukkit.potion;

public enum PotionEffectType {
    BLINDNESS, INVISIBILITY, NAUSEA, SATURATION, SLOWNESS, SLOW_FALLING, SPEED, WATER_BREATHING, WEAKNESS
}
