// Stand-in for the server API (Bukkit), written from the plugin's calls: not a server.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public final class PlayerRespawnEvent extends Event {

    private final Player player;

    public PlayerRespawnEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
