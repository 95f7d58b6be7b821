// Stand-in for the Paper server API: a keyed change to an attribute.
package org.bukkit.attribute;

import org.bukkit.NamespacedKey;

public class AttributeModifier {

    public enum Operation { ADD_NUMBER, ADD_SCALAR }

    private final NamespacedKey key;
    private final double amount;
    private final Operation operation;

    public AttributeModifier(NamespacedKey key, double amount, Operation operation) {
        this.key = key;
        this.amount = amount;
        this.operation = operation;
    }

    public NamespacedKey getKey() { return key; }
    public double getAmount() { return amount; }
}
