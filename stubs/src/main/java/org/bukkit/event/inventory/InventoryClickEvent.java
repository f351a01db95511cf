// Stand-in for the server API (Bukkit), written from the plugin's calls: not a server.
package org.bukkit.event.inventory;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/** A click on a raw slot of an open view: the top inventory's slots come first, then the player's. */
public final class InventoryClickEvent extends Event {

    private final InventoryView view;
    private final int rawSlot;

    public InventoryClickEvent(InventoryView view, int rawSlot) {
        this.view = view;
        this.rawSlot = rawSlot;
    }

    public InventoryView getView() {
        return view;
    }

    public Entity getWhoClicked() {
        return view.getPlayer();
    }

    /** The top inventory for a raw slot inside it, else the player's own; null outside both. */
    public Inventory getClickedInventory() {
        Inventory top = view.getTopInventory();
        if (rawSlot < 0) return null;
        if (rawSlot < top.getSize()) return top;
        return rawSlot < top.getSize() + view.getPlayer().getInventory().getSize() ? view.getPlayer().getInventory() : null;
    }

    public int getRawSlot() {
        return rawSlot;
    }
}
