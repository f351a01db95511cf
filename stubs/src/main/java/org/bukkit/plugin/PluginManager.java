// Stand-in for the server API (Bukkit), written from the plugin's calls: not a server.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/** Finds the @EventHandler methods of listeners and calls them in priority order. */
public final class PluginManager {

    private record Handler(Listener listener, Method method, EventHandler spec) {
    }

    private final Logger log;
    private final List<Handler> handlers = new ArrayList<>();

    public PluginManager(Logger log) {
        this.log = log;
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Public methods only; Bukkit also registers the listener class's own non-public
        // @EventHandler methods.
        for (Method m : listener.getClass().getMethods()) {
            EventHandler spec = m.getAnnotation(EventHandler.class);
            if (spec != null && m.getParameterCount() == 1 && Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                handlers.add(new Handler(listener, m, spec));
            }
        }
        // A stable sort keeps registration order within one priority.
        handlers.sort(Comparator.comparing(h -> h.spec().priority()));
    }

    /** Runs each handler of the event's type; a handler's failure is logged, as the server does. */
    public void callEvent(Event event) {
        for (Handler h : handlers) {
            if (!h.method().getParameterTypes()[0].isInstance(event)) continue;
            if (h.spec().ignoreCancelled() && event.isCancelled()) continue;
            try {
                h.method().invoke(h.listener(), event);
            } catch (InvocationTargetException ex) {
                log.log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to "
                        + h.listener().getClass().getSimpleName(), ex.getCause());
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            }
        }
    }
}
