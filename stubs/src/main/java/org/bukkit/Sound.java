// Stand-in for the server API (Bukkit), written from the plugin's calls: not a server.
package org.bukkit;

public enum Sound {
    ENTITY_PLAYER_LEVELUP, BLOCK_NOTE_BLOCK_BASS
}
