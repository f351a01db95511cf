// Stand-in for the server API (Bukkit), written from the plugin's calls: not a server.
package org.bukkit.event;

/** In the order that handlers run. */
public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
