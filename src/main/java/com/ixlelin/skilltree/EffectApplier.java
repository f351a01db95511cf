package com.ixlelin.skilltree;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlotGroup;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Applies a player's current skill tiers onto their live attributes / potion effects.
 *
 * <p>Attribute effects go through namespaced {@link AttributeModifier}s tagged with
 * stable keys, so they can be removed exactly without touching any other modifier.
 * Passive effects that vanilla only exposes as potion effects (Haste for Efficient Mining)
 * are applied via {@link Player#addPotionEffect(PotionEffect)} with an infinite duration.</p>
 */
public final class EffectApplier {

    private final SkillTree plugin;
    private final SkillConfig config;
    private final PlayerDataStore store;

    private final NamespacedKey swiftnessKey;
    private final NamespacedKey vitalityKey;

    public EffectApplier(SkillTree plugin, SkillConfig config, PlayerDataStore store) {
        this.plugin = plugin;
        this.config = config;
        this.store = store;
        this.swiftnessKey = new NamespacedKey(plugin, "skill_" + SkillType.SWIFTNESS.keyId());
        this.vitalityKey = new NamespacedKey(plugin, "skill_" + SkillType.VITALITY.keyId());
    }

    /** Recompute and apply all persistent/passive effects for a player from their data. */
    public void apply(Player player) {
        applySwiftness(player);
        applyVitality(player);
        applyEfficientMining(player);
    }

    /** Remove every effect this plugin manages. Does not touch data. */
    public void clearAll(Player player) {
        removeOurModifiers(player, Attribute.GENERIC_MOVEMENT_SPEED, swiftnessKey);
        removeOurModifiers(player, Attribute.GENERIC_MAX_HEALTH, vitalityKey);
        player.removePotionEffect(PotionEffectType.HASTE);
    }

    private void applySwiftness(Player player) {
        AttributeInstance attr = player.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED);
        if (attr == null) return;
        // Removing first makes repeated calls idempotent: without it each apply would stack
        // another modifier under the same key.
        removeOurModifiers(player, Attribute.GENERIC_MOVEMENT_SPEED, swiftnessKey);

        SkillDefinition def = config.definition(SkillType.SWIFTNESS);
        if (def == null || !def.enabled()) return;
        int tier = clampTier(store.tier(player.getUniqueId(), SkillType.SWIFTNESS), def);
        // Tier is clamped to [0, maxTier], so a stored tier above the configured max yields the
        // max tier's magnitude.
        if (tier <= 0) return;

        double amount = def.magnitude(tier);
        // Skipping a zero amount avoids adding a no-op modifier; negative amounts are still
        // applied and slow the player.
        if (amount == 0D) return;

        // ADD_SCALAR applies as a percentage of the base value, matching the "+X% speed" framing.
        AttributeModifier mod = new AttributeModifier(swiftnessKey, amount,
            AttributeModifier.Operation.ADD_SCALAR, EquipmentSlotGroup.ANY);
        attr.addModifier(mod);
    }

    private void applyVitality(Player player) {
        AttributeInstance attr = player.getAttribute(Attribute.GENERIC_MAX_HEALTH);
        if (attr == null) return;
        // Removal runs before the enabled check, so disabling the skill in config strips the bonus
        // on the next apply.
        removeOurModifiers(player, Attribute.GENERIC_MAX_HEALTH, vitalityKey);

        SkillDefinition def = config.definition(SkillType.VITALITY);
        if (def != null && def.enabled()) {
            int tier = clampTier(store.tier(player.getUniqueId(), SkillType.VITALITY), def);
            if (tier > 0) {
                double bonus = def.magnitude(tier);
                // Only positive bonuses are added, so Vitality can never lower max health below
                // the base value.
                if (bonus > 0D) {
                    AttributeModifier mod = new AttributeModifier(vitalityKey, bonus,
                        AttributeModifier.Operation.ADD_NUMBER, EquipmentSlotGroup.ANY);
                    attr.addModifier(mod);
                }
            }
        }

        // Keep current health within the (possibly shrunken) max range.
        double max = attr.getValue();
        // getValue reflects the modifier just removed or added; health above the new max is cut
        // down to it.
        if (player.getHealth() > max) {
            // The 0.5 floor keeps a clamp from setting health to zero, which would kill the
            // player.
            player.setHealth(Math.max(0.5D, max));
        }
    }

    private void applyEfficientMining(Player player) {
        SkillDefinition def = config.definition(SkillType.EFFICIENT_MINING);
        // Always start clean so a tier reduction (or no tier) cleanly removes prior Haste.
        player.removePotionEffect(PotionEffectType.HASTE);
        if (def == null || !def.enabled()) return;
        int tier = clampTier(store.tier(player.getUniqueId(), SkillType.EFFICIENT_MINING), def);
        if (tier <= 0) return;

        int amplifier = (int) Math.round(def.magnitude(tier)); // 0 = Haste I, 1 = Haste II, ...
        if (amplifier < 0) amplifier = 0;

        // Infinite duration, ambient, no particles, no icon.
        PotionEffect haste = new PotionEffect(PotionEffectType.HASTE, PotionEffect.INFINITE_DURATION,
            amplifier, true, false, false);
        player.addPotionEffect(haste);
    }

    private void removeOurModifiers(Player player, Attribute attribute, NamespacedKey key) {
        AttributeInstance attr = player.getAttribute(attribute);
        if (attr == null) return;
        // Collect first to avoid ConcurrentModification while removing.
        List<AttributeModifier> toRemove = new ArrayList<>();
        // Matches on key alone, so every modifier carrying this plugin's key is removed, however
        // many were stacked.
        for (AttributeModifier m : attr.getModifiers()) {
            if (key.equals(m.getKey())) toRemove.add(m);
        }
        for (AttributeModifier m : toRemove) {
            attr.removeModifier(m);
        }
    }

    private int clampTier(int tier, SkillDefinition def) {
        // A negative stored tier counts as not purchased.
        if (tier < 0) return 0;
        return Math.min(tier, def.maxTier());
    }
}
