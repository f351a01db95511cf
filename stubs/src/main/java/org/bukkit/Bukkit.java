// Stand-in for the server API (Bukkit), written from the plugin's calls: not a server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/** Static access to the stand-in server that is running. */
public final class Bukkit {

    /** Set by the Server constructor, as a real server registers itself at start. */
    static Server server;

    private Bukkit() {
    }

    public static Player getPlayerExact(String name) {
        return server.getPlayerExact(name);
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    public static Inventory createInventory(InventoryHolder holder, int size, String title) {
        return new Inventory(holder, size, title);
    }
}
