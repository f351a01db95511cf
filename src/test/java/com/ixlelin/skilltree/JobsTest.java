package com.ixlelin.skilltree;

import static org.bukkit.attribute.Attribute.GENERIC_MAX_HEALTH;
import static org.bukkit.attribute.Attribute.GENERIC_MOVEMENT_SPEED;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

/** One test a job of the plugin, driven as players, admins and the server drive it. */
class JobsTest extends ServerTest {

    @Test
    void enableLoadsDataAndAppliesEffectsAndDisableClearsThemAndSaves() throws Exception {
        // Alice joins and her tiers are written before the plugin is enabled, so the 0.11 speed
        // below can only come from enable loading data/players.yml and applying effects to players
        // already online.
        Player alice = server.join("Alice", false);
        write("data/players.yml", "players:\n  " + alice.getUniqueId() + ":\n    swiftness: 2\n");
        // A null config leaves config.yml unwritten, so the next assert checks that enabling
        // creates it.
        enable(null);
        assertTrue(file("config.yml").isFile());
        // Swiftness tier 2 lifts the base speed of 0.1 to 0.11.
        assertEquals(0.11, value(alice, GENERIC_MOVEMENT_SPEED), 1e-9);
        assertTrue(server.output().contains("[SkillTree] INFO: Loaded skill data for 1 player(s)."));
        type(alice, "/skills info");
        assertTrue(last("Alice").contains("Swiftness  Tier 2/3"));

        // Stopping calls onDisable, which is expected both to take the speed bonus off and to
        // write the tiers back to the data file.
        server.stop();
        assertEquals(0.1, value(alice, GENERIC_MOVEMENT_SPEED), 1e-9);
        assertTrue(Files.readString(file("data/players.yml").toPath()).contains("swiftness: 2"));
    }

    @Test
    void menuShowsEachEnabledSkillWithCostsColouredByWhatThePlayerHolds() throws Exception {
        enable(null);
        Player alice = server.join("Alice", false);
        // Level 5 is exactly the Swiftness cost, so its lines turn green, while Vitality's
        // 10-level cost stays red.
        alice.setLevel(5);
        type(alice, "/skills");
        Inventory menu = alice.getOpenInventory().getTopInventory();
        // Six rows of nine slots, with every slot that holds no skill filled by a grey pane.
        assertEquals(54, menu.getSize());
        assertEquals("\u00A72\u00A7lSkill Tree", menu.getTitle());
        assertEquals(Material.GRAY_STAINED_GLASS_PANE, menu.getItem(0).getType());
        // The default config puts Swiftness at slot 10, Efficient Mining at 12 and Vitality at 31.
        ItemMeta swiftness = menu.getItem(10).getItemMeta();
        assertTrue(swiftness.getDisplayName().contains("Swiftness" + ChatColor.RESET + ChatColor.GRAY + "  ["
                + ChatColor.WHITE + "Tier 0/3"));
        assertTrue(swiftness.getLore().contains("  " + ChatColor.GREEN + "5 XP levels"));
        assertTrue(swiftness.getLore().contains(ChatColor.GREEN + "Click to unlock!"));
        ItemMeta vitality = menu.getItem(31).getItemMeta();
        assertTrue(vitality.getLore().contains("  " + ChatColor.RED + "10 XP levels"));
        assertTrue(vitality.getLore().contains(ChatColor.RED + "Cannot afford yet."));
        // Counting the slots that are not panes checks that the seven skills named in the
        // unknown-skill message each appear once and nothing else is shown.
        int nodes = 0;
        for (int i = 0; i < 54; i++) {
            if (menu.getItem(i).getType() != Material.GRAY_STAINED_GLASS_PANE) nodes++;
        }
        assertEquals(7, nodes);

        server.dispatch(server.getConsole(), "/skills");
        assertEquals("[Skills] Only players can open the skill tree.", last("console"));
        Player bob = server.join("Bob", false);
        // Taking skilltree.use away from Bob must stop the menu from opening, which the null open
        // view below shows.
        bob.setPermission("skilltree.use", false);
        type(bob, "/skills");
        assertNull(bob.getOpenInventory());
        assertEquals("[Skills] You do not have permission to do that.", last("Bob"));
    }

    @Test
    void infoListsUnlockedSkillsOrAHint() throws Exception {
        enable(null);
        Player alice = server.join("Alice", false);
        type(alice, "/skills info");
        assertEquals("[Skills] You have not unlocked any skills yet. Use /skills to browse.", last("Alice"));
        type(admin(), "/skills grant Alice vitality 2");
        type(alice, "/skills info");
        // Info gives one line per unlocked skill with its tier out of the max; only Vitality is
        // unlocked, so the last line is that entry.
        assertEquals("[Skills]  - Vitality  Tier 2/3", last("Alice"));
    }

    @Test
    void grantSetsTheTierAndTellsBothOrRefusesWithItsOwnMessage() throws Exception {
        enable(null);
        Player alice = server.join("Alice", false);
        Player admin = admin();
        type(admin, "/skills grant Alice vitality 2");
        // Tier 2 adds 4 to the base 20 max health, giving 24, applied at once while Alice is
        // online.
        assertEquals(24, value(alice, GENERIC_MAX_HEALTH), 1e-9);
        assertEquals("[Skills] Set Alice's Vitality to Tier 2.", last("Admin"));
        assertEquals("[Skills] An admin set your Vitality to Tier 2.", last("Alice"));

        // Each refused command is paired with its exact reply; Map.of has no fixed iteration
        // order, which does not matter because each reply is checked right after its command. Set
        // is accepted like grant, and the last pair shows that Vitality's max tier is 3.
        Map<String, String> refused = Map.of(
                "/skills grant Alice vitality", "[Skills] Usage: /skills grant <player> <skill> <tier>",
                "/skills set Bob vitality 1", "[Skills] Player 'Bob' is not online.",
                "/skills set Alice flying 1", "[Skills] Unknown skill 'flying'. Valid: swiftness, efficient-mining,"
                        + " prospector, cultivator, iron-stomach, vitality, anglers-luck",
                "/skills set Alice vitality two", "[Skills] 'two' is not a number.",
                "/skills set Alice vitality 4", "[Skills] Tier must be between 0 and 3 for Vitality.");
        refused.forEach((line, message) -> {
            type(admin, line);
            assertEquals(message, last("Admin"));
        });
        // Alice is not an op, so the admin subcommand is refused and her Vitality stays at the
        // tier 2 set earlier.
        type(alice, "/skills grant Alice vitality 3");
        assertEquals("[Skills] You do not have permission to do that.", last("Alice"));
        assertEquals(2, tier(alice, SkillType.VITALITY));
    }

    @Test
    void resetClearsTiersAndEffectsAndSaves() throws Exception {
        enable(null);
        Player alice = server.join("Alice", false);
        Player admin = admin();
        type(admin, "/skills grant Alice swiftness 1");
        type(admin, "/skills reset Alice");
        assertEquals(0, tier(alice, SkillType.SWIFTNESS));
        assertEquals(0.1, value(alice, GENERIC_MOVEMENT_SPEED), 1e-9);
        // Reset removes the player's whole entry from the saved file, so the UUID no longer
        // appears at all.
        assertFalse(Files.readString(file("data/players.yml").toPath()).contains(alice.getUniqueId().toString()));
        assertEquals("[Skills] Cleared all skills for Alice.", last("Admin"));
        assertEquals("[Skills] An admin reset your skills.", last("Alice"));
    }

    @Test
    void reloadReadsTheConfigAgainAndReappliesEffects() throws Exception {
        // Only Swiftness tier 1's magnitude is overridden: with 0.5 the speed of 0.1 rises by half
        // to 0.15, and after reload with 1.0 it doubles to 0.2.
        enable("skills:\n  swiftness:\n    tiers:\n      1: {magnitude: 0.5}\n");
        Player alice = server.join("Alice", false);
        Player admin = admin();
        type(admin, "/skills grant Alice swiftness 1");
        assertEquals(0.15, value(alice, GENERIC_MOVEMENT_SPEED), 1e-9);
        // Writing the file changes nothing by itself until reload reads it again and re-applies
        // effects to online players.
        write("config.yml", "skills:\n  swiftness:\n    tiers:\n      1: {magnitude: 1.0}\n");
        type(admin, "/skills reload");
        assertEquals(0.2, value(alice, GENERIC_MOVEMENT_SPEED), 1e-9);
        assertEquals("[Skills] SkillTree config reloaded and effects re-applied to online players.", last("Admin"));
    }

    @Test
    void helpShowsAdminLinesToAdminsOnlyAndAnswersUnknownSubcommands() throws Exception {
        enable(null);
        // A plain player sees only the header and the two commands they may use.
        type(server.join("Alice", false), "/skills help");
        assertEquals(List.of("[Skills] SkillTree commands:", "[Skills] /skills  open the skill tree GUI",
                "[Skills] /skills info  show your unlocked skills"), said("Alice"));
        // Admin joins in this test, so all six lines said to Admin answer the unknown subcommand,
        // and the grant line among them shows that the admin lines are included.
        type(admin(), "/skills dance");
        assertEquals(6, said("Admin").size());
        assertTrue(said("Admin").contains("[Skills] /skills grant <player> <skill> <tier>  set a tier"));
    }

    @Test
    void tabCompletesSubcommandsByPermissionPlayersSkillsAndTiers() throws Exception {
        enable(null);
        Player alice = server.join("Alice", false);
        Player admin = admin();
        // First-word completion depends on permission: players get info and help, admins also get
        // grant, reset and reload, and set is accepted but never offered.
        assertEquals(List.of("info", "help"), server.tabComplete(alice, "/skills "));
        assertEquals(List.of("info", "help", "grant", "reset", "reload"), server.tabComplete(admin, "/skills "));
        // Prefix matching ignores case, so "RE" gives both reset and reload.
        assertEquals(List.of("reset", "reload"), server.tabComplete(admin, "/skills RE"));
        // Player names come from the online players in join order.
        assertEquals(List.of("Alice", "Admin"), server.tabComplete(admin, "/skills reset "));
        // Without admin permission, no later word of an admin subcommand is completed.
        assertEquals(List.of(), server.tabComplete(alice, "/skills grant "));
        assertEquals(List.of("vitality"), server.tabComplete(admin, "/skills set Alice vi"));
        // Tiers are offered from 0 up to the skill's max, so this shows Efficient Mining's default
        // max tier is 2.
        assertEquals(List.of("0", "1", "2"), server.tabComplete(admin, "/skills grant Alice efficient-mining "));
    }

    @Test
    void clickingANodeBuysTheNextTierOrSaysWhyNot() throws Exception {
        enable(null);
        Player alice = server.join("Alice", false);
        alice.setLevel(5);
        type(alice, "/skills");
        // The click on Swiftness's slot is cancelled so the icon cannot be taken, and it spends
        // all 5 levels on tier 1, lifting speed from 0.1 to 0.105.
        assertTrue(server.click(alice, 10).isCancelled());
        assertEquals(0, alice.getLevel());
        assertEquals(1, tier(alice, SkillType.SWIFTNESS));
        assertEquals(0.105, value(alice, GENERIC_MOVEMENT_SPEED), 1e-9);
        assertEquals("[Skills] Unlocked Swiftness Tier 1!", last("Alice"));
        assertTrue(server.output().contains("Alice hears ENTITY_PLAYER_LEVELUP"));
        // The open menu is redrawn after a purchase, so the same slot now reads Tier 1/3.
        Inventory menu = alice.getOpenInventory().getTopInventory();
        assertTrue(menu.getItem(10).getItemMeta().getDisplayName().contains("Tier 1/3"));

        // With 0 levels left, Efficient Mining at slot 12 cannot be bought and its tier stays at
        // 0.
        server.click(alice, 12);
        assertEquals("[Skills] You cannot afford the next tier of Efficient Mining.", last("Alice"));
        assertEquals(0, tier(alice, SkillType.EFFICIENT_MINING));
        // Raw slot 60 lies past the 54 menu slots, in the player's own inventory, yet the click is
        // still cancelled, as is a drag anywhere in the view.
        assertTrue(server.click(alice, 60).isCancelled());
        assertTrue(server.call(new InventoryDragEvent(alice.getOpenInventory())).isCancelled());

        Player admin = admin();
        type(admin, "/skills grant Alice swiftness 3");
        server.click(alice, 10);
        assertEquals("[Skills] Swiftness is already fully unlocked.", last("Alice"));
        // Once reload has disabled Swiftness, a click on its slot gets the disabled message rather
        // than the fully-unlocked one.
        write("config.yml", "skills:\n  swiftness:\n    enabled: false\n");
        type(admin, "/skills reload");
        server.click(alice, 10);
        assertEquals("[Skills] That skill is disabled.", last("Alice"));
    }

    @Test
    void effectsAreAppliedOnGrantAndOneTickAfterARespawn() throws Exception {
        enable(null);
        Player alice = server.join("Alice", false);
        Player admin = admin();
        type(admin, "/skills grant Alice swiftness 3");
        type(admin, "/skills grant Alice vitality 3");
        type(admin, "/skills grant Alice efficient-mining 2");
        // Straight after the respawn event Alice has no Haste (-1), and her effects return only
        // once the next tick runs the scheduled task.
        server.respawn(alice);
        assertEquals(-1, haste(alice));
        server.tick();
        // Swiftness tier 3 gives 0.115 speed and Vitality tier 3 gives 26 max health, while
        // Efficient Mining tier 2 gives Haste amplifier 1.
        assertEquals(0.115, value(alice, GENERIC_MOVEMENT_SPEED), 1e-9);
        assertEquals(26, value(alice, GENERIC_MAX_HEALTH), 1e-9);
        assertEquals(1, haste(alice));
    }

    @Test
    void prospectorDropsAFortuneRollOfExtraOre() throws Exception {
        enable(null);
        Player alice = server.join("Alice", false);
        // Prospector tier 3 acts as a Fortune roll, so every stack dropped by a break is checked
        // to hold at most 3, and across 20 breaks at least one diamond must drop.
        type(admin(), "/skills grant Alice prospector 3");
        for (int i = 0; i < 20; i++) {
            int before = server.getWorld().getItems().size();
            server.breakBlock(alice, Material.DIAMOND_ORE, 0);
            // Only the items added by this break, from index before onward, are checked.
            for (int j = before; j < server.getWorld().getItems().size(); j++) {
                assertTrue(server.getWorld().getItems().get(j).getItemStack().getAmount() <= 3);
            }
        }
        assertTrue(dropped(Material.DIAMOND) > 0);
    }

    @Test
    void cultivatorDropsTheTiersExtraProduceFromGrownCropsOnly() throws Exception {
        enable(null);
        Player alice = server.join("Alice", false);
        type(admin(), "/skills grant Alice cultivator 2");
        // Potatoes at age 7 are fully grown, so Cultivator tier 2 drops 2 extra potatoes; wheat at
        // age 3 of 7 is still growing and gets nothing.
        server.breakBlock(alice, Material.POTATOES, 7);
        assertEquals(2, dropped(Material.POTATO));
        server.breakBlock(alice, Material.WHEAT, 3);
        assertEquals(0, dropped(Material.WHEAT));
    }

    @Test
    void ironStomachKeepsTheFoodLevelWithTheTiersChance() throws Exception {
        // A magnitude of 1 makes the chance certain, so the result does not depend on a random
        // roll.
        enable("skills:\n  iron-stomach:\n    tiers:\n      1: {magnitude: 1}\n");
        Player alice = server.join("Alice", false);
        Player bob = server.join("Bob", false);
        type(admin(), "/skills grant Alice iron-stomach 1");
        // Bob has no skill and shows the food drop taking place as usual, while Alice's is
        // cancelled and she stays at 20.
        server.changeFood(alice, 19);
        server.changeFood(bob, 19);
        assertEquals(20, alice.getFoodLevel());
        assertEquals(19, bob.getFoodLevel());
    }

    @Test
    void anglersLuckDropsTheCatchOnceMoreWithTheTiersChance() throws Exception {
        // As with Iron Stomach, magnitude 1 makes the extra catch certain, so exactly one salmon
        // lands on the ground.
        enable("skills:\n  anglers-luck:\n    tiers:\n      1: {magnitude: 1}\n");
        Player alice = server.join("Alice", false);
        type(admin(), "/skills grant Alice anglers-luck 1");
        server.fish(alice, Material.SALMON);
        assertEquals(1, dropped(Material.SALMON));
    }

    @Test
    void tiersAreSavedAndReadAgainAndMalformedEntriesAreSkipped() throws Exception {
        enable(null);
        Player alice = server.join("Alice", false);
        type(admin(), "/skills grant Alice vitality 2");
        String saved = Files.readString(file("data/players.yml").toPath());
        assertTrue(saved.contains("vitality: 2"));

        // Restarting over the same folder checks that the saved tiers are read back, with Alice's
        // 24 max health applied when she rejoins.
        restart();
        alice = server.join("Alice", false);
        assertEquals(24, value(alice, GENERIC_MAX_HEALTH), 1e-9);
        // The server is stopped before the file is edited, so the save during disable cannot
        // overwrite the edit.
        server.stop();
        // Two bad entries are appended under players: a key that is not a UUID, and a valid UUID
        // whose value is a number instead of a section of tiers.
        write("data/players.yml", saved + "  not-a-uuid:\n    vitality: 1\n  " + new UUID(0, 1) + ": 3\n");
        newServer();
        enable(null);
        // Alice's entry still loads, so one player is counted and both bad entries are reported as
        // skipped.
        assertTrue(server.output().contains("[SkillTree] INFO: Loaded skill data for 1 player(s) (2 malformed entries skipped)."));
    }
}
