package com.ixlelin.skilltree;

import static org.bukkit.attribute.Attribute.GENERIC_MAX_HEALTH;
import static org.bukkit.attribute.Attribute.GENERIC_MOVEMENT_SPEED;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import org.bukkit.GameMode;
import org.bukkit.GameRule;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** The rules that the jobs rest on. */
class RulesTest extends ServerTest {

    @Test
    void itemCostTakesBothAmountFormsAndRejectsUnknownOrNonItemMaterials() {
        // A lower-case name is matched, and with no amount given the amount defaults to 1.
        ItemCost emerald = ItemCost.parse("emerald");
        assertEquals(Material.EMERALD, emerald.material());
        assertEquals(1, emerald.amount());
        // A colon or whitespace can separate the amount, surrounding spaces are trimmed, and an
        // amount that is not a number falls back to 1.
        assertEquals(2, ItemCost.parse("DIAMOND:2").amount());
        assertEquals(3, ItemCost.parse(" DIAMOND 3 ").amount());
        assertEquals(1, ItemCost.parse("DIAMOND:lots").amount());
        // A name that matches no material gives null, as does CARROTS, a block with no item form,
        // and a blank string.
        assertNull(ItemCost.parse("UNOBTAINIUM:2"));
        assertNull(ItemCost.parse("CARROTS"));
        assertNull(ItemCost.parse(" "));
    }

    @Test
    void skillTypeIsFoundByConfigKeyOrEnumName() {
        assertEquals(SkillType.EFFICIENT_MINING, SkillType.fromString("efficient-mining"));
        assertEquals(SkillType.EFFICIENT_MINING, SkillType.fromString("EFFICIENT_MINING"));
        // Matching ignores surrounding spaces and case, and null input gives null rather than an
        // exception.
        assertEquals(SkillType.ANGLERS_LUCK, SkillType.fromString(" Anglers_Luck "));
        assertNull(SkillType.fromString("flying"));
        assertNull(SkillType.fromString(null));
    }

    @Test
    void configClampsMaxTierFallsBackToXpLevelsAndSkipsUnknownMaterials() {
        // The configuration is built in memory, so refresh is tested without any file.
        YamlConfiguration c = new YamlConfiguration();
        c.set("currency.use-xp-levels", false);
        // Max tier 0 is raised to 1, an icon with no item form falls back to Golden Apple, and an
        // unknown material is dropped from both the item costs and the crops.
        c.set("skills.vitality.max-tier", 0);
        c.set("skills.vitality.icon", "CARROTS");
        c.set("skills.vitality.tiers.1.item-cost", List.of("APPLE:2", "UNOBTAINIUM"));
        c.set("skills.cultivator.crops", List.of("wheat", "UNOBTAINIUM"));
        SkillConfig config = new SkillConfig(Logger.getAnonymousLogger());
        config.refresh(c);
        // Turning XP levels off without turning items on leaves no way to pay, so the config falls
        // back to XP levels.
        assertTrue(config.useXpLevels());
        SkillDefinition vitality = config.definition(SkillType.VITALITY);
        assertEquals(1, vitality.maxTier());
        assertEquals(Material.GOLDEN_APPLE, vitality.icon());
        assertEquals(1, vitality.tier(1).itemCosts().size());
        assertEquals(Set.of(Material.WHEAT), config.definition(SkillType.CULTIVATOR).crops());
    }

    @Test
    void menuPutsASkillWhoseSlotIsTakenOrOutOfRangeInTheFirstFreeSlot() throws Exception {
        // Swiftness asks for slot 60, beyond the 54 slots, Vitality asks for slot 1, and
        // Prospector is disabled and so shown nowhere.
        enable("skills:\n  swiftness: {slot: 60}\n  vitality: {slot: 1}\n  prospector: {enabled: false}\n");
        Player alice = server.join("Alice", false);
        type(alice, "/skills");
        var menu = alice.getOpenInventory().getTopInventory();
        // Skills claim slots in order; efficient-mining, with none configured, takes slot 1 before vitality.
        List<Material> shown = List.of(Material.FEATHER, Material.GOLDEN_PICKAXE, Material.WHEAT,
                Material.COOKED_BEEF, Material.GOLDEN_APPLE, Material.FISHING_ROD, Material.GRAY_STAINED_GLASS_PANE);
        // Expected layout: Swiftness takes the first free slot 0, Efficient Mining slot 1,
        // Cultivator 2 and Iron Stomach 3, then Vitality finds slot 1 taken and moves to 4, and
        // Angler's Luck goes to 5, leaving slot 6 a pane.
        for (int i = 0; i < shown.size(); i++) assertEquals(shown.get(i), menu.getItem(i).getType());
    }

    @Test
    void buyingTakesEveryCostOrNothingWhenOneIsShort() throws Exception {
        // Tier 1 costs 2 levels, 3 feathers and 1 sugar; Alice has the levels and 5 feathers but
        // no sugar.
        enable("currency: {use-xp-levels: true, use-items: true}\n"
                + "skills:\n  swiftness:\n    tiers:\n      1: {xp-cost: 2, item-cost: ['FEATHER:3', 'SUGAR']}\n");
        Player alice = server.join("Alice", false);
        alice.setLevel(2);
        alice.getInventory().addItem(new ItemStack(Material.FEATHER, 5));
        type(alice, "/skills");
        // Because the sugar is missing, nothing is taken: the levels stay at 2 and the feathers at
        // 5.
        server.click(alice, 0);
        assertEquals(0, tier(alice, SkillType.SWIFTNESS));
        assertEquals(2, alice.getLevel());
        assertEquals(5, SkillGui.countItem(alice, Material.FEATHER));

        alice.getInventory().addItem(new ItemStack(Material.SUGAR));
        // With all costs met, each one is taken together: 2 levels to 0, feathers 5 to 2, sugar 1
        // to 0.
        server.click(alice, 0);
        assertEquals(1, tier(alice, SkillType.SWIFTNESS));
        assertEquals(0, alice.getLevel());
        assertEquals(2, SkillGui.countItem(alice, Material.FEATHER));
        assertEquals(0, SkillGui.countItem(alice, Material.SUGAR));
    }

    @Test
    void aStoredTierAboveMaxTierCountsAsTheMaxTier() throws Exception {
        Player alice = server.join("Alice", false);
        // Tier 9 is stored for Swiftness, which has a max of 3.
        write("data/players.yml", "players:\n  " + alice.getUniqueId() + ":\n    swiftness: 9\n");
        enable(null);
        // The effect matches tier 3's 0.115, the menu shows MAX, and a click is refused as fully
        // unlocked.
        assertEquals(0.115, value(alice, GENERIC_MOVEMENT_SPEED), 1e-9);
        type(alice, "/skills");
        assertTrue(alice.getOpenInventory().getTopInventory().getItem(10).getItemMeta().getDisplayName().contains("MAX"));
        server.click(alice, 10);
        assertEquals("[Skills] Swiftness is already fully unlocked.", last("Alice"));
    }

    @Test
    void vitalityCutsHealthDownToALowerMaxAndADisabledSkillGivesNoEffect() throws Exception {
        // Swiftness is disabled, and Vitality tier 1 gets magnitude 6, which takes max health to
        // 26.
        enable("skills:\n  swiftness: {enabled: false}\n  vitality:\n    tiers:\n      1: {magnitude: 6}\n");
        Player alice = server.join("Alice", false);
        Player admin = admin();
        type(admin, "/skills grant Alice vitality 1");
        alice.setHealth(26);
        // Dropping to tier 0 brings max health back to 20 and cuts the current 26 health down to
        // it.
        type(admin, "/skills grant Alice vitality 0");
        assertEquals(20, value(alice, GENERIC_MAX_HEALTH), 1e-9);
        assertEquals(20, alice.getHealth(), 1e-9);
        // A tier granted for a disabled skill leaves the speed at its base 0.1.
        type(admin, "/skills grant Alice swiftness 1");
        assertEquals(0.1, value(alice, GENERIC_MOVEMENT_SPEED), 1e-9);
    }

    @Test
    void prospectorGivesNothingWithSilkTouchInCreativeOrWithoutDrops() throws Exception {
        // A high Fortune level makes a bonus nearly certain, so its absence below is the rule's doing.
        enable("skills:\n  prospector:\n    resource-blocks: [IRON_ORE]\n    tiers:\n      1: {magnitude: 1000}\n");
        Player alice = server.join("Alice", false);
        type(admin(), "/skills grant Alice prospector 1");
        ItemStack pick = new ItemStack(Material.DIAMOND_PICKAXE);
        // With a Silk Touch pickaxe in slot 0, the break is expected to give no bonus.
        pick.addEnchantment(Enchantment.SILK_TOUCH, 1);
        alice.getInventory().setItem(0, pick);
        server.breakBlock(alice, Material.IRON_ORE, 0);
        alice.getInventory().setItem(0, null);
        // A break in Creative mode gives no bonus either.
        alice.setGameMode(GameMode.CREATIVE);
        server.breakBlock(alice, Material.IRON_ORE, 0);
        alice.setGameMode(GameMode.SURVIVAL);
        // An event with drops turned off is built by hand, since breakBlock offers no way to set
        // that flag.
        BlockBreakEvent noDrops = new BlockBreakEvent(new Block(alice.getLocation(), Material.IRON_ORE, null), alice);
        noDrops.setDropItems(false);
        server.call(noDrops);
        // With tile drops off, neither the iron ore nor the unlisted gold ore may add items.
        server.getWorld().setGameRule(GameRule.DO_TILE_DROPS, false);
        server.breakBlock(alice, Material.IRON_ORE, 0);
        server.breakBlock(alice, Material.GOLD_ORE, 0);
        // None of the five breaks above left any item on the ground.
        assertEquals(0, server.getWorld().getItems().size());

        server.getWorld().setGameRule(GameRule.DO_TILE_DROPS, true);
        // Once drops are back on, three iron ore breaks must yield raw iron, showing the earlier
        // absences came from the rules.
        for (int i = 0; i < 3; i++) server.breakBlock(alice, Material.IRON_ORE, 0);
        assertTrue(dropped(Material.RAW_IRON) > 0);
    }
}
