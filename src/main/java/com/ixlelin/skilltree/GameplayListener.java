/*
 * Adds the skill effects that depend on gameplay events. On join and on respawn it hands the
 * player to EffectApplier. Block breaks may add bonus ore drops (Prospector) or extra produce from
 * fully grown crops (Cultivator). Hunger loss may be cancelled (Iron Stomach), and a fish catch
 * may drop an extra copy (Angler's Luck). Each of these four skills reads its definition from
 * config, stops when it is missing or disabled, clamps the stored tier to 0..maxTier and turns the
 * tier's magnitude into a chance or a count.
 */
package com.ixlelin.skilltree;

import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.GameMode;
import org.bukkit.GameRule;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Handles the contextual skills that are not represented by a static attribute or potion:
 * Iron Stomach, Angler's Luck, and the Prospector / Cultivator drop bonuses.
 */
public final class GameplayListener implements Listener {

    /**
     * Used only to reach the scheduler for the deferred respawn task.
     */
    private final SkillTree plugin;
    private final SkillConfig config;
    private final PlayerDataStore store;
    private final EffectApplier effects;

    public GameplayListener(SkillTree plugin, SkillConfig config, PlayerDataStore store, EffectApplier effects) {
        this.plugin = plugin;
        this.config = config;
        this.store = store;
        this.effects = effects;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        effects.apply(player);
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        Player player = event.getPlayer();
        // runTask runs the lambda on a later tick, so the effects are applied after the respawn
        // event has finished. The isOnline check skips a player who left before the task ran.
        plugin.getServer().getScheduler().runTask(plugin, () -> {
            if (player.isOnline()) effects.apply(player);
        });
    }

    // ---------------------------------------------------------------------
    // Block-break skills: Prospector (ores) and Cultivator (fully-grown crops)
    // ---------------------------------------------------------------------

    /**
     * Runs at MONITOR with {@code ignoreCancelled = true}, so it only fires when the break
     * was not cancelled by protection plugins or other handlers at a lower priority. The
     * block still breaks normally; we simply add measured bonus drops on top.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        // If another handler turned off this block's drops, no bonus is added either.
        if (!event.isDropItems()) return;

        Player player = event.getPlayer();
        // Creative and spectator breaks never earn bonus drops.
        if (player.getGameMode() != GameMode.SURVIVAL && player.getGameMode() != GameMode.ADVENTURE) return;

        Block block = event.getBlock();
        // Respect gamerules that disable natural drops.
        if (!tileDropsEnabled(block)) return;

        ItemStack tool = player.getInventory().getItemInMainHand();
        // The null check protects the enchantment lookup when the main hand returns no stack.
        boolean silkTouch = tool != null && tool.containsEnchantment(Enchantment.SILK_TOUCH);

        // Silk Touch ores return the block itself, so Prospector does not apply to them.
        if (!silkTouch && tryProspector(player, block)) return;
        // Cultivator only runs when Prospector returned false. Prospector returns true once it
        // accepts an ore, even if its roll added nothing, so such a break ends there.
        tryCultivator(player, block);
    }

    private boolean tryProspector(Player player, Block block) {
        SkillDefinition def = config.definition(SkillType.PROSPECTOR);
        if (def == null || !def.enabled()) return false;
        // Only blocks in the configured resource set qualify, and primaryOreDrop must also map
        // them.
        if (!def.resourceBlocks().contains(block.getType())) return false;

        int tier = clampTier(store.tier(player.getUniqueId(), SkillType.PROSPECTOR), def);
        if (tier <= 0) return false;
        // The magnitude is rounded to a whole Fortune level, e.g. 1.4 becomes 1 and 0.4 becomes 0,
        // which disables the bonus.
        int fortuneLevel = (int) Math.round(def.magnitude(tier));
        if (fortuneLevel <= 0) return false;

        // A configured block that primaryOreDrop does not map returns false, which lets Cultivator
        // try it.
        ItemStack baseDrop = primaryOreDrop(block.getType());
        if (baseDrop == null) return false;

        // Vanilla roll: bonus = rand(level + 2) - 1, floored at zero. Multiplier = 1 + bonus.
        int multiplier = fortuneMultiplier(fortuneLevel);
        // Example at level 2: nextInt(4) gives 0..3, minus 1 gives -1..2, which is floored to
        // 0..2. The multiplier is then 1..3, so 0..2 extra items drop.
        int extra = Math.max(0, multiplier - 1);
        if (extra > 0) {
            dropAt(block, new ItemStack(baseDrop.getType(), extra));
        }
        return true;
    }

    private void tryCultivator(Player player, Block block) {
        SkillDefinition def = config.definition(SkillType.CULTIVATOR);
        if (def == null || !def.enabled()) return;
        if (!def.crops().contains(block.getType())) return;

        // The crop must be fully grown.
        if (!(block.getBlockData() instanceof Ageable age)) return;
        // Crops still below their maximum age give no bonus.
        if (age.getAge() < age.getMaximumAge()) return;

        int tier = clampTier(store.tier(player.getUniqueId(), SkillType.CULTIVATOR), def);
        if (tier <= 0) return;
        // Unlike Prospector this count is fixed, not rolled: a magnitude of 2 always adds two
        // items.
        int extraRolls = (int) Math.round(def.magnitude(tier));
        if (extraRolls <= 0) return;

        ItemStack produce = cropProduce(block.getType());
        if (produce == null) return;

        dropAt(block, new ItemStack(produce.getType(), extraRolls));
    }

    private int fortuneMultiplier(int level) {
        // nextInt(level + 2) returns 0..level+1. Subtracting 1 and flooring gives a bonus of
        // 0..level, with zero twice as likely as any other value. At level 3 that is 2 chances in
        // 5 of no bonus.
        int bonus = ThreadLocalRandom.current().nextInt(level + 2) - 1;
        if (bonus < 0) bonus = 0;
        return 1 + bonus;
    }

    /** Representative "raw" drop for a configured resource block, before Fortune scaling. */
    private ItemStack primaryOreDrop(Material ore) {
        // Only the material of the returned stack is used by tryProspector, which sets its own
        // amount. Ancient debris maps to itself.
        switch (ore) {
            case COAL_ORE, DEEPSLATE_COAL_ORE: return one(Material.COAL);
            case IRON_ORE, DEEPSLATE_IRON_ORE: return one(Material.RAW_IRON);
            case COPPER_ORE, DEEPSLATE_COPPER_ORE: return one(Material.RAW_COPPER);
            case GOLD_ORE, DEEPSLATE_GOLD_ORE: return one(Material.RAW_GOLD);
            case NETHER_GOLD_ORE: return one(Material.GOLD_NUGGET);
            case DIAMOND_ORE, DEEPSLATE_DIAMOND_ORE: return one(Material.DIAMOND);
            case EMERALD_ORE, DEEPSLATE_EMERALD_ORE: return one(Material.EMERALD);
            case LAPIS_ORE, DEEPSLATE_LAPIS_ORE: return one(Material.LAPIS_LAZULI);
            case REDSTONE_ORE, DEEPSLATE_REDSTONE_ORE: return one(Material.REDSTONE);
            case NETHER_QUARTZ_ORE: return one(Material.QUARTZ);
            case ANCIENT_DEBRIS: return one(Material.ANCIENT_DEBRIS);
            default: return null;
        }
    }

    private ItemStack cropProduce(Material crop) {
        // Crops in the config but missing here return null, so they never get extra produce.
        return switch (crop) {
            case WHEAT -> one(Material.WHEAT);
            case CARROTS -> one(Material.CARROT);
            case POTATOES -> one(Material.POTATO);
            case BEETROOTS -> one(Material.BEETROOT);
            case NETHER_WART -> one(Material.NETHER_WART);
            default -> null;
        };
    }

    private ItemStack one(Material m) {
        return new ItemStack(m, 1);
    }

    private void dropAt(Block block, ItemStack stack) {
        // Guards against null or empty stacks, since extra counts of zero are possible.
        if (stack == null || stack.getAmount() <= 0) return;
        // Offset to the block's centre so the items spawn inside the broken space.
        Location loc = block.getLocation().add(0.5, 0.5, 0.5);
        Item dropped = block.getWorld().dropItemNaturally(loc, stack);
        // When dropItemNaturally returns null, the same stack is dropped again at the exact
        // location with dropItem.
        if (dropped == null) {
            // Fallback: guarantee the bonus exists even if the world refused the normal helper.
            block.getWorld().dropItem(loc, stack);
        }
    }

    // ---------------------------------------------------------------------
    // Iron Stomach
    // ---------------------------------------------------------------------

    @EventHandler(ignoreCancelled = true)
    public void onFood(FoodLevelChangeEvent event) {
        // Non-player entities, such as other hungry mobs, are ignored.
        if (!(event.getEntity() instanceof Player)) return;
        Player player = (Player) event.getEntity();

        // Only intervene when hunger would actually be lost.
        if (event.getFoodLevel() >= player.getFoodLevel()) return;

        // Reached only when the new food level is below the current one, so gains are never
        // blocked.
        SkillDefinition def = config.definition(SkillType.IRON_STOMACH);
        if (def == null || !def.enabled()) return;
        int tier = clampTier(store.tier(player.getUniqueId(), SkillType.IRON_STOMACH), def);
        if (tier <= 0) return;

        double chance = def.magnitude(tier);
        if (chance <= 0D) return;

        // nextDouble is in [0, 1), so a magnitude of 0.25 cancels about a quarter of hunger losses
        // and any value of 1 or more cancels every loss.
        if (ThreadLocalRandom.current().nextDouble() < chance) {
            // Setting the new level to the current level keeps the hunger bar where it was.
            event.setFoodLevel(player.getFoodLevel()); // hunger meter does not move
        }
    }

    // ---------------------------------------------------------------------
    // Angler's Luck
    // ---------------------------------------------------------------------

    @EventHandler(ignoreCancelled = true)
    public void onFish(PlayerFishEvent event) {
        // Only successful catches that produced an item entity count; other fishing states and
        // hooked entities are skipped.
        if (event.getState() != PlayerFishEvent.State.CAUGHT_FISH) return;
        if (!(event.getCaught() instanceof Item)) return;

        Player player = event.getPlayer();
        SkillDefinition def = config.definition(SkillType.ANGLERS_LUCK);
        if (def == null || !def.enabled()) return;
        int tier = clampTier(store.tier(player.getUniqueId(), SkillType.ANGLERS_LUCK), def);
        if (tier <= 0) return;

        double chance = def.magnitude(tier);
        if (chance <= 0D) return;

        if (ThreadLocalRandom.current().nextDouble() < chance) {
            Item caught = (Item) event.getCaught();
            ItemStack original = caught.getItemStack();
            // A null or air catch gives no bonus even after the roll succeeded.
            if (original == null || original.getType() == Material.AIR) return;
            ItemStack bonus = original.clone();
            // The bonus is always a single item, even when the caught stack holds more.
            bonus.setAmount(1);
            caught.getWorld().dropItemNaturally(caught.getLocation(), bonus);
        }
    }

    // ---------------------------------------------------------------------
    // Helpers
    // ---------------------------------------------------------------------

    private int clampTier(int tier, SkillDefinition def) {
        // Negative stored tiers become 0, and tiers above the configured maximum are cut down to
        // it. For example, a stored 7 with maxTier 5 acts as 5, so lowering maxTier in config caps
        // existing players.
        if (tier < 0) return 0;
        return Math.min(tier, def.maxTier());
    }

    private boolean tileDropsEnabled(Block block) {
        World w = block.getWorld();
        // A null gamerule value is treated as drops enabled.
        Boolean v = w.getGameRuleValue(GameRule.DO_TILE_DROPS);
        return v == null || v.booleanValue();
    }
}
