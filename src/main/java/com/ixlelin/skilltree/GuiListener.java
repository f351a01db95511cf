package com.ixlelin.skilltree;

import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * Routes clicks inside the skill-tree inventory.
 *
 * <p>The check is by {@link InventoryHolder} type rather than a title string.
 * Every click is cancelled so the menu is effectively read-only; node clicks trigger purchases.</p>
 */
public final class GuiListener implements Listener {

    private final SkillTree plugin;
    private final SkillManager manager;
    private final SkillGui gui;

    public GuiListener(SkillTree plugin, SkillManager manager, SkillGui gui) {
        this.plugin = plugin;
        this.manager = manager;
        this.gui = gui;
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        Inventory top = event.getView().getTopInventory();
        InventoryHolder holder = top.getHolder();
        // Menu identity comes from the holder type, so renaming the title cannot unlock the menu.
        if (!(holder instanceof SkillGui.Holder)) return;

        // Lock down the whole menu regardless of what was clicked.
        event.setCancelled(true);

        if (!(event.getWhoClicked() instanceof Player)) return;
        Player player = (Player) event.getWhoClicked();

        // Ignore clicks in the player's own bottom inventory (already cancelled above).
        if (event.getClickedInventory() == null || !event.getClickedInventory().equals(top)) return;

        SkillGui.Holder gh = (SkillGui.Holder) holder;
        // Raw slot indexes match top-inventory slots here because the clicked inventory was just
        // checked to be the top one.
        SkillType type = gh.slotMap().get(event.getRawSlot());
        if (type == null) return; // Not a node.

        SkillManager.Result result = manager.purchaseNext(player, type);
        switch (result) {
            case SUCCESS -> {
                int now = manager.tier(player.getUniqueId(), type);
                player.sendMessage(prefix() + ChatColor.GREEN + "Unlocked "
                    + type.coloredName() + ChatColor.GREEN + " Tier " + now + "!");
                player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 0.7f, 1.2f);
                // Redraw the clicked node in place so it shows the new tier.
                gui.refreshNode(player, top, gh, type);
            }
            case ALREADY_MAX -> {
                player.sendMessage(prefix() + ChatColor.YELLOW + type.coloredName()
                    + ChatColor.YELLOW + " is already fully unlocked.");
                player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 0.6f, 0.8f);
            }
            case CANNOT_AFFORD -> {
                player.sendMessage(prefix() + ChatColor.RED + "You cannot afford the next tier of "
                    + type.coloredName() + ChatColor.RED + ".");
                player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 0.6f, 0.8f);
            }
            case DISABLED -> player.sendMessage(prefix() + ChatColor.RED + "That skill is disabled.");
            default -> player.sendMessage(prefix() + ChatColor.RED + "Could not unlock that skill.");
        }
    }

    @EventHandler
    public void onDrag(InventoryDragEvent event) {
        // Drags are cancelled whenever the menu is open, even if only bottom slots are touched,
        // since a drag can span both inventories.
        if (event.getView().getTopInventory().getHolder() instanceof SkillGui.Holder) {
            event.setCancelled(true);
        }
    }

    private String prefix() {
        return ChatColor.DARK_AQUA + "[Skills] " + ChatColor.RESET;
    }
}
