/*
 * Immutable holder for one tier's values: its number, effect magnitude, XP-level cost and item
 * costs. The constructor raises a negative XP cost to 0 (-5 becomes 0). It replaces a null item
 * list with an empty one and otherwise wraps the list read-only.
 */
package com.ixlelin.skilltree;

import java.util.Collections;
import java.util.List;

/**
 * A single tier of a skill: the magnitude it grants and the cost to reach it.
 */
public final class SkillTier {

    private final int tier;
    private final double magnitude;
    private final int xpCost;
    private final List<ItemCost> itemCosts;

    public SkillTier(int tier, double magnitude, int xpCost, List<ItemCost> itemCosts) {
        this.tier = tier;
        this.magnitude = magnitude;
        this.xpCost = Math.max(0, xpCost);
        this.itemCosts = itemCosts == null
                ? Collections.emptyList()
                : Collections.unmodifiableList(itemCosts);
    }

    public int tier() {
        return tier;
    }

    public double magnitude() {
        return magnitude;
    }

    public int xpCost() {
        return xpCost;
    }

    public List<ItemCost> itemCosts() {
        return itemCosts;
    }
}
