// Stand-in of the server API's particles; the stand-in world draws none of them.
package org.bukkit;

public enum Particle {
    BLOCK, CAMPFIRE_COSY_SMOKE, CAMPFIRE_SIGNAL_SMOKE, CLOUD, CRIMSON_SPORE, CRIT, DUST_COLOR_TRANSITION, DUST_PILLAR,
    EFFECT, ELECTRIC_SPARK, END_ROD, EXPLOSION, FALLING_LAVA, FLASH, GUST_EMITTER_LARGE, ITEM, LARGE_SMOKE,
    SCULK_CHARGE_POP, SMOKE, SONIC_BOOM, SPLASH, SQUID_INK, SWEEP_ATTACK, TRIAL_SPAWNER_DETECTION, WHITE_ASH;

    public static class DustTransition {
        /**
         * The colours and size are ignored and not kept, unlike the server API, whose transition
         * stores them and returns them from its getters.
         */
        public DustTransition(Color from, Color to, float size) { }
    }
}
