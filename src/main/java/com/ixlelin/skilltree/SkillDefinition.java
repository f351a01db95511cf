/*
 * Holds one skill's settings as read-only views: the tier list is wrapped unmodifiable rather than
 * copied, and both material sets are copied into unmodifiable HashSets. A null argument becomes an
 * empty collection. Tiers are stored 0-based but addressed 1-based through tier, and magnitude
 * maps any tier outside 1..tiers.size() to 0.0.
 */
package com.ixlelin.skilltree;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Material;

/** Static configuration for one skill, parsed from config.yml. */
public final class SkillDefinition {

    private final SkillType type;
    private final boolean enabled;
    private final int maxTier;
    private final int slot;
    private final Material icon;
    private final List<SkillTier> tiers;
    private final Set<Material> resourceBlocks;
    private final Set<Material> crops;

    public SkillDefinition(SkillType type, boolean enabled, int maxTier, int slot, Material icon,
                           List<SkillTier> tiers, Set<Material> resourceBlocks, Set<Material> crops) {
        this.type = type;
        this.enabled = enabled;
        this.maxTier = maxTier;
        this.slot = slot;
        this.icon = icon;
        // Because the list is wrapped rather than copied, the caller must not change the passed
        // list afterwards, or those changes will show through here.
        this.tiers = tiers == null ? Collections.emptyList() : Collections.unmodifiableList(tiers);
        this.resourceBlocks = resourceBlocks == null ? Collections.emptySet() : Collections.unmodifiableSet(new HashSet<>(resourceBlocks));
        this.crops = crops == null ? Collections.emptySet() : Collections.unmodifiableSet(new HashSet<>(crops));
    }

    public SkillType type() { return type; }
    public boolean enabled() { return enabled; }
    public int maxTier() { return maxTier; }
    public int slot() { return slot; }
    public Material icon() { return icon; }

    /** Returns the tier definition for a 1-based tier, or {@code null} if out of range. */
    public SkillTier tier(int tier) {
        // Tier n maps to index n-1. For example, tier 1 reads index 0, while tier 0 or
        // tiers.size()+1 returns null.
        if (tier < 1 || tier > tiers.size()) return null;
        return tiers.get(tier - 1);
    }

    public List<SkillTier> tiers() { return tiers; }

    /** Numeric magnitude at the given tier (0.0 when the tier is unknown, e.g. tier 0). */
    public double magnitude(int tier) {
        SkillTier t = tier(tier);
        return t == null ? 0.0 : t.magnitude();
    }

    public Set<Material> resourceBlocks() { return resourceBlocks; }
    public Set<Material> crops() { return crops; }
}
