// Stand-in for the server API (Bukkit), written from the plugin's calls: not a server.
package org.bukkit.attribute;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** One attribute of a player: its base value and the modifiers on it. */
public final class AttributeInstance {

    private final Attribute attribute;
    private final List<AttributeModifier> modifiers = new ArrayList<>();

    public AttributeInstance(Attribute attribute) {
        this.attribute = attribute;
    }

    public Collection<AttributeModifier> getModifiers() {
        return new ArrayList<>(modifiers);
    }

    /** Refuses a second modifier under a key already present, as the server does. */
    public void addModifier(AttributeModifier modifier) {
        for (AttributeModifier m : modifiers) {
            if (m.getKey().equals(modifier.getKey())) {
                throw new IllegalArgumentException("Modifier " + modifier.getKey() + " is already applied");
            }
        }
        modifiers.add(modifier);
    }

    public void removeModifier(AttributeModifier modifier) {
        modifiers.remove(modifier);
    }

    /** (base + sum of ADD_NUMBER) x (1 + sum of ADD_SCALAR). */
    public double getValue() {
        double sum = attribute.base;
        double scalar = 0;
        for (AttributeModifier m : modifiers) {
            if (m.getOperation() == AttributeModifier.Operation.ADD_NUMBER) {
                sum += m.getAmount();
            } else {
                scalar += m.getAmount();
            }
        }
        // Not clamped here, unlike the server, which clamps to the attribute's range.
        return sum * (1 + scalar);
    }
}
