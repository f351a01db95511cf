package com.ixlelin.skilltree;

import java.util.EnumMap;
import java.util.Map;

/**
 * Mutable per-player record of purchased tiers.
 *
 * <p>Stored as an {@link EnumMap} for compact, iteration-stable persistence. Tier {@code 0}
 * means "not purchased"; an absent key is equivalent.</p>
 */
public final class PlayerData {

    /**
     * Invariant: only positive tiers are stored; setTier removes anything at or below zero.
     */
    private final Map<SkillType, Integer> tiers = new EnumMap<>(SkillType.class);

    public int tier(SkillType type) {
        Integer v = tiers.get(type);
        return v == null ? 0 : v.intValue();
    }

    /** Set a tier directly. Removes the entry when {@code <= 0}. */
    public void setTier(SkillType type, int tier) {
        if (tier <= 0) {
            tiers.remove(type);
        } else {
            tiers.put(type, tier);
        }
    }

    /** @return true if this player has purchased at least one tier in any skill. */
    public boolean hasAny() {
        for (Integer v : tiers.values()) {
            // The positive check is defensive; setTier never stores zero or less.
            if (v != null && v.intValue() > 0) return true;
        }
        return false;
    }

    public void clear() {
        tiers.clear();
    }

    /** The live backing map of tiers (not a copy). */
    public Map<SkillType, Integer> view() {
        return tiers;
    }
}
