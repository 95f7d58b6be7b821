// Stand-in for the Paper server API: potion effect types.
package org.bukkit.potion;

public enum PotionEffectType {
    SLOWNESS, SPEED, REGENERATION, RESISTANCE, INVISIBILITY
}
