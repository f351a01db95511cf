// Stand-in for the server API (Bukkit), written from the plugin's calls: not a server.
package org.bukkit;

import java.util.Locale;

/** The materials that the plugin and its config.yml name. */
public enum Material {
    AIR(false, 0), STONE, FEATHER, SUGAR, BOOK, STRING, BONE_MEAL, BREAD, APPLE, GOLDEN_APPLE, GOLDEN_CARROT,
    COOKED_BEEF, COD, SALMON, FISHING_ROD, GOLDEN_PICKAXE, DIAMOND_PICKAXE, GRAY_STAINED_GLASS_PANE,
    COAL_ORE, DEEPSLATE_COAL_ORE, IRON_ORE, DEEPSLATE_IRON_ORE, COPPER_ORE, DEEPSLATE_COPPER_ORE,
    GOLD_ORE, DEEPSLATE_GOLD_ORE, NETHER_GOLD_ORE, DIAMOND_ORE, DEEPSLATE_DIAMOND_ORE, EMERALD_ORE,
    DEEPSLATE_EMERALD_ORE, LAPIS_ORE, DEEPSLATE_LAPIS_ORE, REDSTONE_ORE, DEEPSLATE_REDSTONE_ORE,
    NETHER_QUARTZ_ORE, ANCIENT_DEBRIS, COAL, RAW_IRON, RAW_COPPER, RAW_GOLD, GOLD_NUGGET, IRON_INGOT,
    GOLD_INGOT, DIAMOND, EMERALD, LAPIS_LAZULI, REDSTONE, QUARTZ, WHEAT(true, 7), CARROTS(false, 7),
    POTATOES(false, 7), BEETROOTS(false, 3), NETHER_WART(true, 3), CARROT, POTATO, BEETROOT;

    private final boolean item;
    private final int maxAge;

    Material() {
        this(true, 0);
    }

    /** item is false where the material is a block with no item form; maxAge is a crop's. */
    Material(boolean item, int maxAge) {
        this.item = item;
        this.maxAge = maxAge;
    }

    public boolean isItem() {
        return item;
    }

    /** The age at which this crop is fully grown; 0 where the block does not grow. */
    public int getMaxAge() {
        return maxAge;
    }

    /** The material of that name in any case, spaces read as underscores; null when unknown. */
    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.trim().toUpperCase(Locale.ROOT).replaceAll("\\s+", "_"));
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }
}
