// Stand-in for the server API (Bukkit), written from the plugin's calls: not a server.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Values under dotted paths; a nested map is a section of its own. */
public class ConfigurationSection {

    private final Map<String, Object> values = new LinkedHashMap<>();

    /** Copies what SnakeYAML read; keys written as numbers (1:) become strings. */
    protected void read(Map<?, ?> raw) {
        for (Map.Entry<?, ?> e : raw.entrySet()) {
            Object v = e.getValue();
            if (v instanceof Map<?, ?> map) {
                ConfigurationSection sec = new ConfigurationSection();
                sec.read(map);
                v = sec;
            }
            values.put(String.valueOf(e.getKey()), v);
        }
    }

    /** Plain nested maps, for SnakeYAML to write. */
    protected Map<String, Object> toMap() {
        Map<String, Object> out = new LinkedHashMap<>();
        values.forEach((k, v) -> out.put(k, v instanceof ConfigurationSection sec ? sec.toMap() : v));
        return out;
    }

    /** The section that holds the last part of the path; made on the way when create is set. */
    private ConfigurationSection parent(String[] parts, boolean create) {
        ConfigurationSection sec = this;
        for (int i = 0; i < parts.length - 1 && sec != null; i++) {
            Object next = sec.values.get(parts[i]);
            if (!(next instanceof ConfigurationSection) && create) {
                next = new ConfigurationSection();
                sec.values.put(parts[i], next);
            }
            sec = next instanceof ConfigurationSection s ? s : null;
        }
        return sec;
    }

    private Object get(String path) {
        // An empty path gives null here, unlike the server, which returns this section.
        String[] parts = path.split("\\.");
        ConfigurationSection sec = parent(parts, false);
        return sec == null ? null : sec.values.get(parts[parts.length - 1]);
    }

    public void set(String path, Object value) {
        String[] parts = path.split("\\.");
        // A null value is stored here; the server removes the key instead.
        parent(parts, true).values.put(parts[parts.length - 1], value);
    }

    /** The keys in file order; with deep, the keys of every section below as dotted paths too. */
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        values.forEach((k, v) -> {
            keys.add(k);
            if (deep && v instanceof ConfigurationSection sec) {
                sec.getKeys(true).forEach(sub -> keys.add(k + "." + sub));
            }
        });
        return keys;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection sec ? sec : null;
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean b ? b : def;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        Object v = get(path);
        return v == null || v instanceof ConfigurationSection ? def : String.valueOf(v);
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number n ? n.intValue() : def;
    }

    public double getDouble(String path, double def) {
        return get(path) instanceof Number n ? n.doubleValue() : def;
    }

    /** Each entry of the list as a string; empty when the path holds no list. */
    public List<String> getStringList(String path) {
        List<String> out = new ArrayList<>();
        if (get(path) instanceof List<?> list) {
            for (Object o : list) {
                if (o != null) out.add(String.valueOf(o));
            }
        }
        return out;
    }
}
