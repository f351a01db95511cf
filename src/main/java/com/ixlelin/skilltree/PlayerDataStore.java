package com.ixlelin.skilltree;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * In-memory cache of every player's skill tiers, backed by {@code data/players.yml}.
 *
 * <p>All reads/writes go through the in-memory map; the file is written on every mutation.
 * Loading is defensive: a malformed entry is skipped and counted in the load summary
 * rather than aborting the whole file.</p>
 */
public final class PlayerDataStore {

    private final SkillTree plugin;
    private final File file;
    private final ConcurrentHashMap<UUID, PlayerData> cache = new ConcurrentHashMap<>();

    public PlayerDataStore(SkillTree plugin) {
        this.plugin = plugin;
        File dataDir = new File(plugin.getDataFolder(), "data");
        if (!dataDir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dataDir.mkdirs();
        }
        this.file = new File(dataDir, "players.yml");
    }

    /** Get (creating if needed) the data record for a player. */
    public PlayerData get(UUID uuid) {
        // Creates and caches an empty record on first access, unlike tier(), which never adds
        // entries.
        return cache.computeIfAbsent(uuid, u -> new PlayerData());
    }

    /** Current tier of a skill for a player (0 if never purchased / cache empty). */
    public int tier(UUID uuid, SkillType type) {
        PlayerData d = cache.get(uuid);
        return d == null ? 0 : d.tier(type);
    }

    public void setTier(UUID uuid, SkillType type, int tier) {
        get(uuid).setTier(type, tier);
        // Every single change rewrites the whole file synchronously.
        save();
    }

    /** Reset a single player back to no purchased skills and persist immediately. */
    public void reset(UUID uuid) {
        PlayerData d = cache.get(uuid);
        if (d != null) {
            d.clear();
        } else {
            // An empty record is cached even for an unknown player; save writes nothing for it
            // since it has no tiers.
            cache.put(uuid, new PlayerData());
        }
        save();
    }

    /** Load all persisted data into the cache. Safe to call on first run when the file is absent. */
    public void load() {
        // Clears first so a reload also drops players removed from the file.
        cache.clear();
        if (!file.exists()) return;

        YamlConfiguration yml = YamlConfiguration.loadConfiguration(file);
        ConfigurationSection root = yml.getConfigurationSection("players");
        if (root == null) return;

        int loaded = 0;
        int skipped = 0;
        for (String id : root.getKeys(false)) {
            UUID uuid;
            try {
                uuid = UUID.fromString(id);
            } catch (IllegalArgumentException ex) {
                skipped++;
                continue;
            }
            ConfigurationSection sec = root.getConfigurationSection(id);
            if (sec == null) {
                skipped++;
                continue;
            }
            PlayerData data = new PlayerData();
            for (SkillType type : SkillType.values()) {
                int tier = sec.getInt(type.configKey(), 0);
                // Zero or negative tiers on disk are dropped, matching PlayerData's positive-only
                // rule.
                if (tier > 0) {
                    data.setTier(type, tier);
                }
            }
            cache.put(uuid, data);
            loaded++;
        }
        plugin.getLogger().info("Loaded skill data for " + loaded + " player(s)"
            + (skipped > 0 ? " (" + skipped + " malformed entries skipped)" : "") + ".");
    }

    /** Write all cached data to disk. */
    public void save() {
        YamlConfiguration yml = new YamlConfiguration();
        for (Map.Entry<UUID, PlayerData> e : cache.entrySet()) {
            PlayerData data = e.getValue();
            // Players with no tiers are left out, so resetting a player removes them from the
            // file.
            if (data == null || !data.hasAny()) continue;
            String base = "players." + e.getKey();
            for (SkillType type : SkillType.values()) {
                int tier = data.tier(type);
                if (tier > 0) {
                    yml.set(base + "." + type.configKey(), tier);
                }
            }
        }
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            yml.save(file);
        } catch (IOException ex) {
            // A failed save is only logged; the in-memory cache still holds the change.
            plugin.getLogger().log(Level.WARNING, "Failed to save data/players.yml", ex);
        }
    }
}
