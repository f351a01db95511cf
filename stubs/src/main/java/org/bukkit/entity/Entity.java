// Stand-in for the server API (Bukkit), written from the plugin's calls: not a server.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

/** Something in the world at a location. */
public abstract class Entity {

    private final Location location;

    protected Entity(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }
}
