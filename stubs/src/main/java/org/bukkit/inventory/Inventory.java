// Stand-in for the server API (Bukkit), written from the plugin's calls: not a server.
package org.bukkit.inventory;

/** Slots of items, with the holder and title that it was made with. */
public class Inventory {

    private final InventoryHolder holder;
    private final ItemStack[] items;
    private final String title;

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public String getTitle() {
        return title;
    }

    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    /** The stacks themselves, so that changing one changes the inventory, as on the server. */
    public ItemStack[] getContents() {
        return items.clone();
    }
}
