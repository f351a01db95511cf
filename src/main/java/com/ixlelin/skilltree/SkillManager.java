/*
 * Carries out skill purchases and admin tier changes for a player: it reads the skill's definition
 * and stored tier, checks the next tier's XP-level and item costs, deducts them, saves the new
 * tier and reapplies effects. Every check runs before any deduction, so a refused purchase takes
 * nothing. The cost switches come from the shared config, and item counting reuses the GUI's
 * counter so menu hints and purchases agree.
 */
package com.ixlelin.skilltree;

import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Purchase orchestration: affordability checks, deducting costs, applying
 * the resulting tier, and recalculating effects.
 */
public final class SkillManager {

    private final SkillTree plugin;
    private final SkillConfig config;
    private final PlayerDataStore store;
    private final EffectApplier effects;

    /**
     * ERROR means the definition has no entry for the next tier.
     */
    public enum Result {
        SUCCESS, ALREADY_MAX, DISABLED, CANNOT_AFFORD, ERROR
    }

    public SkillManager(SkillTree plugin, SkillConfig config, PlayerDataStore store, EffectApplier effects) {
        this.plugin = plugin;
        this.config = config;
        this.store = store;
        this.effects = effects;
    }

    public int tier(UUID uuid, SkillType type) {
        return store.tier(uuid, type);
    }

    /**
     * Attempt to purchase the next tier of a skill for a player, deducting the
     * configured cost if the player can afford it.
     */
    public Result purchaseNext(Player player, SkillType type) {
        SkillDefinition def = config.definition(type);
        if (def == null || !def.enabled()) return Result.DISABLED;

        int current = store.tier(player.getUniqueId(), type);
        // Unlike the GUI, the stored tier is not clamped here; any value at or above the max
        // returns ALREADY_MAX.
        if (current >= def.maxTier()) return Result.ALREADY_MAX;

        int next = current + 1;
        SkillTier nt = def.tier(next);
        if (nt == null) return Result.ERROR;

        if (config.useXpLevels() && player.getLevel() < nt.xpCost()) {
            return Result.CANNOT_AFFORD;
        }
        if (config.useItems()) {
            for (ItemCost ic : nt.itemCosts()) {
                if (SkillGui.countItem(player, ic.material()) < ic.amount()) {
                    return Result.CANNOT_AFFORD;
                }
            }
        }

        // Deduct costs.
        if (config.useXpLevels()) {
            player.setLevel(player.getLevel() - nt.xpCost());
        }
        if (config.useItems()) {
            for (ItemCost ic : nt.itemCosts()) {
                removeItems(player, ic.material(), ic.amount());
            }
        }

        // Saved only after all costs have been taken.
        store.setTier(player.getUniqueId(), type, next);
        effects.apply(player);
        return Result.SUCCESS;
    }

    /** Set a player's skill to an exact tier, clamped to the valid range. */
    public boolean setTier(Player player, SkillType type, int tier) {
        SkillDefinition def = config.definition(type);
        if (def == null) return false;
        // Example with a max of 5: -2 becomes 0 and 9 becomes 5. The enabled flag is not checked.
        int clamped = Math.max(0, Math.min(tier, def.maxTier()));
        store.setTier(player.getUniqueId(), type, clamped);
        effects.apply(player);
        return true;
    }

    /** Wipe a player's data, clear managed effects and reapply. */
    public void reset(Player player) {
        store.reset(player.getUniqueId());
        // Effects are cleared and then applied again once the data is wiped.
        effects.clearAll(player);
        effects.apply(player);
    }

    private void removeItems(Player player, Material material, int amount) {
        int remaining = amount;
        ItemStack[] contents = player.getInventory().getContents();
        // Takes from slots in order until the amount is met: needing 10 from stacks of 6 and 8
        // empties the first slot and leaves 4 in the second.
        for (int i = 0; i < contents.length && remaining > 0; i++) {
            ItemStack stack = contents[i];
            if (stack == null || stack.getType() != material) continue;
            int take = Math.min(stack.getAmount(), remaining);
            int left = stack.getAmount() - take;
            remaining -= take;
            if (left <= 0) {
                player.getInventory().setItem(i, null);
            } else {
                stack.setAmount(left);
            }
        }
        // Pushes the changed inventory to the player's client.
        player.updateInventory();
    }
}
