// Stand-in for the server API (Bukkit), written from the plugin's calls: not a server.
package org.bukkit.attribute;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.EquipmentSlotGroup;

public final class AttributeModifier {

    public enum Operation {
        ADD_NUMBER, ADD_SCALAR
    }

    private final NamespacedKey key;
    private final double amount;
    private final Operation operation;

    /**
     * The slot group is ignored here, unlike Bukkit, which keeps it.
     */
    public AttributeModifier(NamespacedKey key, double amount, Operation operation, EquipmentSlotGroup slot) {
        this.key = key;
        this.amount = amount;
        this.operation = operation;
    }

    public NamespacedKey getKey() {
        return key;
    }

    public double getAmount() {
        return amount;
    }

    public Operation getOperation() {
        return operation;
    }
}
