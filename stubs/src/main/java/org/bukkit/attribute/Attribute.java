// Stand-in for the server API (Bukkit), written from the plugin's calls: not a server.
package org.bukkit.attribute;

public enum Attribute {
    GENERIC_MOVEMENT_SPEED(0.1), GENERIC_MAX_HEALTH(20.0);

    /** The value that a player has with no modifier. */
    final double base;

    Attribute(double base) {
        this.base = base;
    }
}
