// Stand-in for the server API (Bukkit), written from the plugin's calls: not a server.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public final class Block {

    private final Location location;
    private final Material type;
    private final Object blockData;

    /** blockData is an Ageable for a crop, else null. */
    public Block(Location location, Material type, Object blockData) {
        this.location = location;
        this.type = type;
        this.blockData = blockData;
    }

    public Material getType() {
        return type;
    }

    /**
     * Null for non-crops; never null on servers.
     */
    public Object getBlockData() {
        return blockData;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }
}
