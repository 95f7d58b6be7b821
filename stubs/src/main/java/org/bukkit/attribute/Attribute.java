// Stand-in for the Paper server API: entity attributes with their default base values.
package org.bukkit.attribute;

public enum Attribute {
    MAX_HEALTH(20.0), MOVEMENT_SPEED(0.1), ATTACK_SPEED(4.0), KNOCKBACK_RESISTANCE(0.0);

    private final double defaultValue;

    Attribute(double defaultValue) {
        this.defaultValue = defaultValue;
    }

    public double getDefaultValue() {
        return defaultValue;
    }
}
