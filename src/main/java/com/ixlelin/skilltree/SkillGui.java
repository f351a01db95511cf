/*
 * Builds a 54-slot chest menu for one player: every slot first gets a blank gray pane, then each
 * enabled skill, in enum order, gets its icon in its configured slot or the lowest slot not yet
 * claimed by an earlier skill. The Holder travels with the inventory and keeps the slot-to-skill
 * map that refreshNode later uses to redraw one icon. Each icon's name and lore come from the
 * stored tier, clamped to the definition's range, and list the next tier's costs, colored by
 * whether the player meets them. The static item counter is shared with the purchase code so both
 * count items the same way.
 */
package com.ixlelin.skilltree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Builds and refreshes the skill-tree GUI. Each visible node is rendered as an
 * item whose lore shows the next-tier cost and whether the player can afford it.
 */
public final class SkillGui {

    /**
     * Six rows of nine; also the bound for every slot loop and slot check below.
     */
    private static final int SIZE = 54;

    /** Holder attached to the inventory, mapping slots to the skills shown there. */
    public static final class Holder implements InventoryHolder {
        /**
         * Filled by open as icons are placed; a key present here means a skill has taken that
         * slot, which resolveSlot relies on.
         */
        private final Map<Integer, SkillType> slotMap = new HashMap<>();
        private Inventory inventory;

        public Map<Integer, SkillType> slotMap() {
            return slotMap;
        }

        public void setInventory(Inventory inventory) {
            this.inventory = inventory;
        }

        /**
         * Returns null until setInventory is called after the inventory is created.
         */
        @Override
        public Inventory getInventory() {
            return inventory;
        }
    }

    private final SkillTree plugin;
    private final SkillConfig config;
    private final PlayerDataStore store;

    public SkillGui(SkillTree plugin, SkillConfig config, PlayerDataStore store) {
        this.plugin = plugin;
        this.config = config;
        this.store = store;
    }

    /** Build and open the GUI for the player. */
    public void open(Player player) {
        Holder holder = new Holder();
        // Turns '&' color codes in the configured title into chat colors.
        String title = ChatColor.translateAlternateColorCodes('&', config.guiTitle());
        Inventory inv = Bukkit.createInventory(holder, SIZE, title);
        // The inventory can only be created with its holder, so the holder learns its inventory
        // afterwards.
        holder.setInventory(inv);

        // Panes go in first so the skill icons placed below overwrite them.
        fillBackground(inv);

        for (SkillType type : SkillType.values()) {
            SkillDefinition def = config.definition(type);
            // Disabled or undefined skills get no slot, so they are absent from the slot map and
            // refreshNode finds nothing for them.
            if (def == null || !def.enabled()) continue;

            int slot = resolveSlot(def, holder);
            // Rejects the -1 that resolveSlot returns when skills already hold all 54 slots.
            if (slot < 0 || slot >= SIZE) continue;

            inv.setItem(slot, renderNode(player, def));
            holder.slotMap().put(slot, type);
        }

        player.openInventory(inv);
    }

    /** Re-render a single node, keeping the GUI in sync. */
    public void refreshNode(Player player, Inventory inv, Holder holder, SkillType type) {
        SkillDefinition def = config.definition(type);
        if (def == null) return;

        // Linear scan of the slot map; only the first slot holding this skill is redrawn, and
        // nothing happens if the skill was never placed.
        for (Map.Entry<Integer, SkillType> e : holder.slotMap().entrySet()) {
            if (e.getValue() == type) {
                inv.setItem(e.getKey(), renderNode(player, def));
                return;
            }
        }
    }

    // ------------------------------------------------------------------
    // internals

    private void fillBackground(Inventory inv) {
        ItemStack pane = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta meta = pane.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(" ");
            pane.setItemMeta(meta);
        }
        for (int i = 0; i < SIZE; i++) inv.setItem(i, pane);
    }

    /** Use the configured slot, or fall back to the first free slot. */
    private int resolveSlot(SkillDefinition def, Holder holder) {
        int slot = def.slot();
        // Glass panes do not count as taking a slot. Example: two skills both set to slot 10; the
        // one earlier in enum order gets 10, and the other falls back to slot 0 if no skill holds
        // it yet.
        if (slot >= 0 && slot < SIZE && !holder.slotMap().containsKey(slot)) return slot;
        for (int i = 0; i < SIZE; i++) {
            if (!holder.slotMap().containsKey(i)) return i;
        }
        return -1;
    }

    /** Render one node: current tier, next tier cost, and affordability. */
    private ItemStack renderNode(Player player, SkillDefinition def) {
        SkillType type = def.type();
        // Stored tiers outside the definition are pulled into range: -1 shows as 0 (not unlocked),
        // and 7 with a max of 5 shows as maxed.
        int current = clampTier(store.tier(player.getUniqueId(), type), def);
        boolean maxed = current >= def.maxTier();

        ItemStack item = new ItemStack(def.icon());
        ItemMeta meta = item.getItemMeta();
        // Without item meta the bare icon is returned with no name or lore.
        if (meta == null) return item;

        String tierTag = maxed ? ChatColor.GREEN + "MAX" : ChatColor.WHITE + "Tier " + current + "/" + def.maxTier();
        meta.setDisplayName(type.coloredName() + ChatColor.GRAY + "  [" + tierTag + ChatColor.GRAY + "]");

        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.DARK_GRAY + describe(type));
        lore.add("");
        if (current > 0) {
            lore.add(ChatColor.GRAY + "Current: " + ChatColor.WHITE + effectText(type, def.magnitude(current)));
        } else {
            lore.add(ChatColor.DARK_GRAY + "Not yet unlocked.");
        }

        if (!maxed) {
            int next = current + 1;
            // May be null when the definition lacks this tier; the lore then shows '?', the cost
            // reads 'unavailable' and the node is marked unaffordable.
            SkillTier nt = def.tier(next);
            lore.add(ChatColor.GRAY + "Next (Tier " + next + "): " + ChatColor.WHITE
                    + (nt == null ? "?" : effectText(type, nt.magnitude())));
            lore.add("");
            lore.add(ChatColor.YELLOW + "Cost:");
            for (String c : costLines(player, nt)) lore.add("  " + c);
            lore.add("");
            boolean can = canAfford(player, nt);
            lore.add(can ? ChatColor.GREEN + "Click to unlock!" : ChatColor.RED + "Cannot afford yet.");
        } else {
            lore.add("");
            lore.add(ChatColor.GREEN + "Fully unlocked.");
        }

        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    /** Human-readable cost lines for a tier transition. */
    private List<String> costLines(Player player, SkillTier tier) {
        List<String> out = new ArrayList<>();
        if (tier == null) {
            out.add(ChatColor.RED + "unavailable");
            return out;
        }
        // Each enabled cost type adds its own line, green when the player already has enough and
        // red otherwise.
        if (config.useXpLevels()) {
            boolean ok = player.getLevel() >= tier.xpCost();
            out.add((ok ? ChatColor.GREEN : ChatColor.RED).toString() + tier.xpCost() + " XP levels");
        }
        if (config.useItems()) {
            for (ItemCost ic : tier.itemCosts()) {
                boolean ok = countItem(player, ic.material()) >= ic.amount();
                out.add((ok ? ChatColor.GREEN : ChatColor.RED).toString() + ic.amount() + "x " + pretty(ic.material()));
            }
            // Item costs enabled but empty with XP disabled: '(free)' is added here, so the later
            // check sees a non-empty list and does not add a second one.
            if (tier.itemCosts().isEmpty() && !config.useXpLevels()) {
                out.add(ChatColor.GRAY + "(free)");
            }
        }
        // The list is still empty here only when both cost types are disabled.
        if (out.isEmpty()) out.add(ChatColor.GRAY + "(free)");
        return out;
    }

    /** Whether the player meets every cost of the given tier. */
    private boolean canAfford(Player player, SkillTier tier) {
        if (tier == null) return false;
        // Same comparisons as costLines and SkillManager.purchaseNext, so the 'Click to unlock!'
        // hint matches whether a purchase would pass its checks.
        if (config.useXpLevels() && player.getLevel() < tier.xpCost()) return false;
        if (config.useItems()) {
            for (ItemCost ic : tier.itemCosts()) {
                if (countItem(player, ic.material()) < ic.amount()) return false;
            }
        }
        return true;
    }

    /**
     * Sums stack sizes of the material across every slot returned by getContents; package-private
     * and static so SkillManager's purchase checks count items the same way.
     */
    static int countItem(Player player, Material material) {
        int total = 0;
        for (ItemStack stack : player.getInventory().getContents()) {
            if (stack != null && stack.getType() == material) total += stack.getAmount();
        }
        return total;
    }

    private String describe(SkillType type) {
        switch (type) {
            case SWIFTNESS:      return "Permanent movement speed.";
            case EFFICIENT_MINING: return "Mine blocks faster (Haste).";
            case PROSPECTOR:      return "Bonus ore drops, no Fortune pick.";
            case CULTIVATOR:      return "Extra yield from mature crops.";
            case IRON_STOMACH:    return "Slower hunger drain.";
            case VITALITY:        return "More maximum health.";
            case ANGLERS_LUCK:    return "Better fishing catches.";
            // Skills without a case get an empty first lore line.
            default: return "";
        }
    }

    /** Renders the magnitude in a readable, per-skill format. */
    private String effectText(SkillType type, double magnitude) {
        switch (type) {
            case SWIFTNESS:
                return "+" + pct(magnitude) + " speed";
            case EFFICIENT_MINING:
                // Magnitude is rounded, then shifted by one: 0 shows Haste I, 1.0 shows Haste II.
                return "Haste " + roman((int) Math.round(magnitude) + 1);
            case PROSPECTOR:
                // No shift here: magnitude 2.0 shows Fortune II.
                return "Fortune " + roman((int) Math.round(magnitude)) + " on ores";
            case CULTIVATOR:
                return "+" + (int) Math.round(magnitude) + " harvest roll(s)";
            case IRON_STOMACH:
                return pct(magnitude) + " hunger save chance";
            case VITALITY:
                return "+" + fmt(magnitude) + " max health";
            case ANGLERS_LUCK:
                return pct(magnitude) + " extra-catch chance";
            default:
                return fmt(magnitude);
        }
    }

    private int clampTier(int tier, SkillDefinition def) {
        if (tier < 0) return 0;
        return Math.min(tier, def.maxTier());
    }

    private static String pct(double frac) {
        // Fraction to whole percent, rounded: 0.125 gives 12.5, rounded to 13, shown as '13%'.
        return Math.round(frac * 100) + "%";
    }

    private static String fmt(double d) {
        // Whole values drop the decimals (4.0 gives '4'); others use two places with a dot
        // whatever the server locale (2.5 gives '2.50').
        if (d == Math.floor(d)) return String.valueOf((long) d);
        return String.format(Locale.ROOT, "%.2f", d);
    }

    private static String pretty(Material m) {
        // IRON_INGOT becomes 'iron ingot', then 'Iron ingot' once the first letter is capitalized.
        String s = m.name().toLowerCase(Locale.ROOT).replace('_', ' ');
        return s.substring(0, 1).toUpperCase(Locale.ROOT) + s.substring(1);
    }

    private static String roman(int n) {
        switch (n) {
            case 1: return "I";
            case 2: return "II";
            case 3: return "III";
            case 4: return "IV";
            case 5: return "V";
            case 6: return "VI";
            case 0: return "0";
            // Values above 6 or below 0 fall back to plain digits, e.g. 7 gives '7'.
            default: return String.valueOf(n);
        }
    }
}
