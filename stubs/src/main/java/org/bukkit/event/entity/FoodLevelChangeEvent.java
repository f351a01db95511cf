// Stand-in for the server API (Bukkit), written from the plugin's calls: not a server.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

/** A food level about to change; the server applies getFoodLevel() when it is not cancelled. */
public final class FoodLevelChangeEvent extends Event {

    private final Entity entity;
    private int foodLevel;

    public FoodLevelChangeEvent(Entity entity, int foodLevel) {
        this.entity = entity;
        this.foodLevel = foodLevel;
    }

    public Entity getEntity() {
        return entity;
    }

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }
}
