// Stand-in for the Paper server API: particle kinds (the stand-in world draws none).
package org.bukkit;

public enum Particle {
    FLAME, PORTAL, EXPLOSION, SNOWFLAKE, SWEEP_ATTACK, END_ROD, DUST, FIREWORK, TOTEM_OF_UNDYING;

    /** Colour and size of a DUST particle. */
    public static class DustOptions {
        private final Color color;
        private final float size;

        public DustOptions(Color color, float size) {
            this.color = color;
            this.size = size;
        }
    }
}
