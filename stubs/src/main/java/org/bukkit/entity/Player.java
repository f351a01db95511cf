// Stand-in for the server API (Bukkit), written from the plugin's calls: not a server.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** A player on the stand-in server; what it is told goes to the server's output. */
public final class Player extends Entity implements CommandSender {

    private final Server server;
    private final String name;
    private final UUID uuid;
    private final boolean op;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);
    private final Map<PotionEffectType, PotionEffect> effects = new EnumMap<>(PotionEffectType.class);
    private final Map<String, Boolean> permissions = new HashMap<>();
    private int level;
    private double health;
    private int foodLevel;
    private GameMode gameMode = GameMode.SURVIVAL;
    private InventoryView openInventory;

    public Player(Server server, String name, boolean op, Location location) {
        super(location);
        this.server = server;
        this.name = name;
        this.op = op;
        // The id that an offline-mode server gives the name, so it stays the same across restarts.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        respawn();
    }

    /** A new life: fresh attributes, no potion effects, full health and food. */
    public void respawn() {
        for (Attribute a : Attribute.values()) {
            attributes.put(a, new AttributeInstance(a));
        }
        effects.clear();
        health = 20;
        foodLevel = 20;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public boolean isOnline() {
        return server.getPlayerExact(name) == this;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public double getHealth() {
        return health;
    }

    /** Refuses health outside 0..max health, as the server does. */
    public void setHealth(double health) {
        if (health < 0 || health > getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue()) {
            throw new IllegalArgumentException("Health must be between 0 and max health, was " + health);
        }
        this.health = health;
    }

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /** Sends the inventory to the client; the stand-in has no client, so nothing is left to do. */
    public void updateInventory() {
    }

    public AttributeInstance getAttribute(Attribute attribute) {
        return attributes.get(attribute);
    }

    /** A player holds one effect of a type; a new one replaces it. */
    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        // A live view here, unlike the server, which returns a new list.
        return effects.values();
    }

    public InventoryView openInventory(Inventory inventory) {
        openInventory = new InventoryView(inventory, this);
        return openInventory;
    }

    public InventoryView getOpenInventory() {
        return openInventory;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.out(name + " hears " + sound);
    }

    @Override
    public void sendMessage(String message) {
        server.out(name + ": " + message);
    }

    /** Gives or takes a permission from this player, as a permissions plugin would. */
    public void setPermission(String permission, boolean value) {
        permissions.put(permission, value);
    }

    /** What was set for the player, else the default that plugin.yml gives; an undeclared one is the op flag. */
    @Override
    public boolean hasPermission(String permission) {
        if (permissions.containsKey(permission)) return permissions.get(permission);
        String def = server.permissionDefault(permission);
        return switch (def == null ? "op" : def.toLowerCase(Locale.ROOT)) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !op;
            default -> op;
        };
    }
}
