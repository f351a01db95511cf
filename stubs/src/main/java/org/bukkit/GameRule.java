// Stand-in for the server API (Bukkit), written from the plugin's calls: not a server.
package org.bukkit;

/** A world rule with the value that a world has until it is set. */
public final class GameRule<T> {

    /**
     * Only this rule exists here, unlike Bukkit.
     */
    public static final GameRule<Boolean> DO_TILE_DROPS = new GameRule<>(true);

    private final T defaultValue;

    private GameRule(T defaultValue) {
        this.defaultValue = defaultValue;
    }

    public T getDefaultValue() {
        return defaultValue;
    }
}
