// Stand-in for the server API (Bukkit), written from the plugin's calls: not a server.
package org.bukkit.inventory;

public interface InventoryHolder {

    Inventory getInventory();
}
