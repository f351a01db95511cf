// Stand-in for the server API (Bukkit), written from the plugin's calls: not a server.
package org.bukkit.inventory;

import org.bukkit.entity.Player;

/** What a player has open: a top inventory above the player's own. */
public final class InventoryView {

    private final Inventory top;
    private final Player player;

    public InventoryView(Inventory top, Player player) {
        this.top = top;
        this.player = player;
    }

    public Inventory getTopInventory() {
        return top;
    }

    public Player getPlayer() {
        return player;
    }
}
