// Stand-in for the server API (Bukkit), written from the plugin's calls: not a server.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public final class PlayerFishEvent extends Event {

    /**
     * Two states only; Bukkit's State also has CAUGHT_ENTITY, REEL_IN and others.
     */
    public enum State {
        FISHING, CAUGHT_FISH
    }

    private final Player player;
    private final Entity caught;
    private final State state;

    public PlayerFishEvent(Player player, Entity caught, State state) {
        this.player = player;
        this.caught = caught;
        this.state = state;
    }

    public Player getPlayer() {
        return player;
    }

    public Entity getCaught() {
        return caught;
    }

    public State getState() {
        return state;
    }
}
