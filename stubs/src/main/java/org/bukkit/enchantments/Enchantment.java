// Stand-in for the server API (Bukkit), written from the plugin's calls: not a server.
package org.bukkit.enchantments;

public enum Enchantment {
    SILK_TOUCH
}
