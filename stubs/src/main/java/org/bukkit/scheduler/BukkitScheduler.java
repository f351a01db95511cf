// Stand-in for the server API (Bukkit), written from the plugin's calls: not a server.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/** Holds tasks until the server's next tick. */
public final class BukkitScheduler {

    private final List<Runnable> queue = new ArrayList<>();

    public void runTask(Plugin plugin, Runnable task) {
        // Bukkit refuses a null or disabled plugin.
        queue.add(task);
    }

    /** Runs the tasks scheduled before this tick; those that they schedule wait for the next. */
    public void tick() {
        List<Runnable> due = new ArrayList<>(queue);
        queue.clear();
        due.forEach(Runnable::run);
    }
}
