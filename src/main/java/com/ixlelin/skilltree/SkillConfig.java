/*
 * Parses a Bukkit FileConfiguration into currency flags, a GUI title and one SkillDefinition per
 * SkillType; refresh is the only method that writes any of these values. Each skill is read from
 * its `skills.<configKey>` path, with defaults filled in for absent keys. Malformed item costs and
 * materials are logged and dropped, and bad icons are replaced by a per-type fallback, so a single
 * bad entry never aborts the load. The getters return whatever the most recent refresh stored, and
 * definition returns null before the first refresh.
 */
package com.ixlelin.skilltree;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * View of {@code config.yml}. Parsing happens on each refresh and yields a
 * {@link SkillDefinition} per {@link SkillType}.
 */
public final class SkillConfig {

    private final Logger log;
    private boolean useXpLevels;
    private boolean useItems;
    private String guiTitle;
    private final Map<SkillType, SkillDefinition> definitions = new EnumMap<>(SkillType.class);

    public SkillConfig(Logger log) {
        this.log = log;
    }

    public void refresh(FileConfiguration c) {
        // When the keys are absent, XP-level payment is on and item payment is off.
        this.useXpLevels = c.getBoolean("currency.use-xp-levels", true);
        this.useItems = c.getBoolean("currency.use-items", false);
        // Forces at least one currency on so that tiers can always be bought.
        if (!useXpLevels && !useItems) {
            log.warning("Both currency modes are disabled in config.yml; defaulting to xp_levels so skills remain obtainable.");
            this.useXpLevels = true;
        }
        this.guiTitle = c.getString("gui-title", "Skill Tree");

        // Every type is reinserted below, so after refresh each SkillType maps to a non-null
        // definition even if its config section is missing.
        definitions.clear();
        for (SkillType type : SkillType.values()) {
            definitions.put(type, parseSkill(c, type));
        }
    }

    private SkillDefinition parseSkill(FileConfiguration c, SkillType type) {
        String base = "skills." + type.configKey();
        ConfigurationSection sec = c.getConfigurationSection(base);

        // Keys are read by full path from the root, so a missing section still yields the
        // defaults: enabled, max tier 3, slot -1.
        boolean enabled = c.getBoolean(base + ".enabled", true);
        // Clamped to at least 1; a configured 0 or -2 becomes 1.
        int maxTier = Math.max(1, c.getInt(base + ".max-tier", 3));
        int slot = c.getInt(base + ".slot", -1);
        Material icon = matchIcon(c.getString(base + ".icon"), defaultIcon(type), type);

        List<SkillTier> tiers = new ArrayList<>();
        ConfigurationSection tiersSec = sec != null ? sec.getConfigurationSection("tiers") : null;
        // One SkillTier is built for every tier from 1 to maxTier, so the list size always equals
        // maxTier. A missing `tiers.<n>` section yields magnitude 0, XP cost 0 and no items. For
        // example, max-tier 3 with only `tiers.1` defined makes tiers 2 and 3 free with no effect.
        for (int t = 1; t <= maxTier; t++) {
            ConfigurationSection ts = tiersSec != null ? tiersSec.getConfigurationSection(String.valueOf(t)) : null;
            double magnitude = ts != null ? ts.getDouble("magnitude", 0.0) : 0.0;
            int xpCost = ts != null ? ts.getInt("xp-cost", 0) : 0;
            List<ItemCost> itemCosts = parseItemCosts(ts, type, t);
            tiers.add(new SkillTier(t, magnitude, xpCost, itemCosts));
        }

        Set<Material> resourceBlocks = parseMaterialSet(c.getStringList(base + ".resource-blocks"), type, "resource-blocks");
        Set<Material> crops = parseMaterialSet(c.getStringList(base + ".crops"), type, "crops");

        return new SkillDefinition(type, enabled, maxTier, slot, icon, tiers, resourceBlocks, crops);
    }

    private List<ItemCost> parseItemCosts(ConfigurationSection ts, SkillType type, int tier) {
        List<ItemCost> out = new ArrayList<>();
        // A missing tier section means the tier has no item costs.
        if (ts == null) return out;
        for (String raw : ts.getStringList("item-cost")) {
            ItemCost ic = ItemCost.parse(raw);
            // Entries that ItemCost.parse cannot read are dropped. Blank entries are dropped
            // silently, while non-blank ones are also logged.
            if (ic != null) {
                out.add(ic);
            } else if (raw != null && !raw.trim().isEmpty()) {
                log.warning("SkillTree: invalid item-cost '" + raw + "' for " + type.configKey()
                        + " tier " + tier + "; ignored.");
            }
        }
        return out;
    }

    private Set<Material> parseMaterialSet(List<String> raw, SkillType type, String field) {
        // LinkedHashSet keeps the configured order and drops duplicate materials.
        Set<Material> out = new LinkedHashSet<>();
        if (raw == null) return out;
        for (String s : raw) {
            if (s == null || s.trim().isEmpty()) continue;
            // Names are trimmed and uppercased before lookup, so " iron_ore " is matched the same
            // as "IRON_ORE".
            Material m = Material.matchMaterial(s.trim().toUpperCase(Locale.ROOT));
            if (m == null) {
                log.warning("SkillTree: unknown material '" + s + "' in " + type.configKey() + "."
                        + field + "; ignored.");
            } else {
                out.add(m);
            }
        }
        return out;
    }

    private Material matchIcon(String raw, Material fallback, SkillType type) {
        if (raw == null || raw.trim().isEmpty()) return fallback;
        Material m = Material.matchMaterial(raw.trim().toUpperCase(Locale.ROOT));
        // The icon must be a material that exists as an item, so block-only materials are rejected
        // and replaced by the fallback.
        if (m == null || !m.isItem()) {
            log.warning("SkillTree: invalid icon '" + raw + "' for " + type.configKey()
                    + "; using " + fallback.name() + ".");
            return fallback;
        }
        return m;
    }

    /**
     * Supplies the fallback icon for each skill, with BOOK for any type not listed.
     */
    private Material defaultIcon(SkillType type) {
        switch (type) {
            case SWIFTNESS: return Material.FEATHER;
            case EFFICIENT_MINING: return Material.GOLDEN_PICKAXE;
            case PROSPECTOR: return Material.DIAMOND_ORE;
            case CULTIVATOR: return Material.WHEAT;
            case IRON_STOMACH: return Material.COOKED_BEEF;
            case VITALITY: return Material.GOLDEN_APPLE;
            case ANGLERS_LUCK: return Material.FISHING_ROD;
            default: return Material.BOOK;
        }
    }

    public boolean useXpLevels() { return useXpLevels; }
    public boolean useItems() { return useItems; }
    public String guiTitle() { return guiTitle; }

    public SkillDefinition definition(SkillType type) { return definitions.get(type); }
}
