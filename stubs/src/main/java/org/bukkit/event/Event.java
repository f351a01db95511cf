// Stand-in for the server API (Bukkit), written from the plugin's calls: not a server.
package org.bukkit.event;

/** What the server calls on the listeners; once cancelled, ignoreCancelled handlers skip it. */
public abstract class Event {

    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
