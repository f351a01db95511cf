// Stand-in for the server API (Bukkit), written from the plugin's calls: not a server.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/** The one world: its game rules and the items that lie on its ground. */
public final class World {

    private final Server server;
    private final Map<GameRule<?>, Object> rules = new HashMap<>();
    private final List<Item> items = new ArrayList<>();

    public World(Server server) {
        this.server = server;
    }

    @SuppressWarnings("unchecked")
    public <T> T getGameRuleValue(GameRule<T> rule) {
        return (T) rules.getOrDefault(rule, rule.getDefaultValue());
    }

    public <T> void setGameRule(GameRule<T> rule, T value) {
        rules.put(rule, value);
    }

    /**
     * Drops exactly at the location, unlike the server, which scatters it slightly.
     */
    public Item dropItemNaturally(Location location, ItemStack stack) {
        return dropItem(location, stack);
    }

    public Item dropItem(Location location, ItemStack stack) {
        Item item = new Item(location.clone(), stack.clone());
        items.add(item);
        server.out("dropped " + stack + " at " + location);
        return item;
    }

    /** What lies on the ground. */
    public List<Item> getItems() {
        return items;
    }
}
