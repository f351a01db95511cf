package com.ixlelin.skilltree;

import java.util.Locale;

import org.bukkit.Material;

/**
 * An item + quantity pair.
 *
 * <p>Parsed from strings like {@code "EMERALD"} (amount 1) or {@code "DIAMOND:2"}.</p>
 */
public final class ItemCost {

    private final Material material;
    private final int amount;

    public ItemCost(Material material, int amount) {
        this.material = material;
        // Amounts below 1, including 0 and negatives, are raised to 1.
        this.amount = Math.max(1, amount);
    }

    public Material material() {
        return material;
    }

    public int amount() {
        return amount;
    }

    /**
     * Parse a config token. Returns {@code null} if the token is blank or the material is
     * invalid, so callers can skip bad entries without throwing.
     */
    public static ItemCost parse(String raw) {
        if (raw == null || raw.trim().isEmpty()) return null;

        String s = raw.trim();
        int amount = 1;
        // Support a trailing ":<amount>" or a space separator, e.g. "DIAMOND:2" or "DIAMOND 2".
        String[] split = s.split("[:\\s]+", 2);
        String matPart = split[0];
        if (split.length > 1) {
            try {
                amount = Integer.parseInt(split[1].trim());
            } catch (NumberFormatException ex) {
                // A bad amount falls back to 1 rather than rejecting the entry.
                amount = 1;
            }
        }

        Material mat = Material.matchMaterial(matPart.toUpperCase(Locale.ROOT));
        // Non-item materials are rejected so a cost can always be held in an inventory.
        if (mat == null || !mat.isItem()) return null;
        return new ItemCost(mat, amount);
    }

    @Override
    public String toString() {
        return amount + "x " + material.name();
    }
}
