// Stand-in for the server API (Bukkit), written from the plugin's calls: not a server.
package org.bukkit.inventory;

import org.bukkit.Material;

/** A player's 36 slots; slot 0 is the hand. */
public final class PlayerInventory extends Inventory {

    public PlayerInventory() {
        super(null, 36, "Inventory");
    }

    public ItemStack getItemInMainHand() {
        ItemStack hand = getItem(0);
        return hand == null ? new ItemStack(Material.AIR) : hand;
    }

    /** Puts the stack into empty slots, 64 to a slot, as the server's /give does; what finds no room is lost. */
    public void addItem(ItemStack stack) {
        // Bukkit also tops up matching stacks and returns leftovers.
        int left = stack.getAmount();
        for (int i = 0; i < getSize() && left > 0; i++) {
            if (getItem(i) == null) {
                setItem(i, new ItemStack(stack.getType(), Math.min(64, left)));
                left -= 64;
            }
        }
    }
}
