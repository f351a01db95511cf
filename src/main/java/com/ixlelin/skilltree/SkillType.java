package com.ixlelin.skilltree;

import java.util.Locale;

import org.bukkit.ChatColor;

/**
 * The seven passive skills available in the tree, each with its own chat color
 * so nodes can be color-coded in the GUI.
 */
public enum SkillType {

    SWIFTNESS        ("swiftness",         "Swiftness",        "swiftness",         ChatColor.AQUA),
    EFFICIENT_MINING ("efficient-mining",  "Efficient Mining", "efficient_mining",  ChatColor.YELLOW),
    PROSPECTOR       ("prospector",        "Prospector",       "prospector",        ChatColor.LIGHT_PURPLE),
    CULTIVATOR       ("cultivator",        "Cultivator",       "cultivator",        ChatColor.GREEN),
    IRON_STOMACH     ("iron-stomach",      "Iron Stomach",     "iron_stomach",      ChatColor.GOLD),
    VITALITY         ("vitality",          "Vitality",         "vitality",          ChatColor.RED),
    ANGLERS_LUCK     ("anglers-luck",      "Angler's Luck",    "anglers_luck",      ChatColor.BLUE);

    private final String configKey;
    private final String displayName;
    private final String keyId;
    private final ChatColor color;

    /**
     * configKey must match the config.yml section; keyId is a separate underscore form that is not
     * produced from configKey.
     */
    SkillType(String configKey, String displayName, String keyId, ChatColor color) {
        this.configKey = configKey;
        this.displayName = displayName;
        this.keyId = keyId;
        this.color = color;
    }

    /** config.yml section id, e.g. "efficient-mining" */
    public String configKey() {
        return configKey;
    }

    /** Human-friendly name, e.g. "Efficient Mining" */
    public String displayName() {
        return displayName;
    }

    /** Key id component, e.g. "efficient_mining". */
    public String keyId() {
        return keyId;
    }

    /** The signature chat color for this skill. */
    public ChatColor color() {
        return color;
    }

    /** Colored name for titles: color + displayName + reset. */
    public String coloredName() {
        // The reset stops the skill color from running into the text after the name.
        return color + displayName + ChatColor.RESET;
    }

    /**
     * Resolve a skill from either its config key ("efficient-mining") or enum
     * name ("EFFICIENT_MINING"), case-insensitively.
     */
    public static SkillType fromString(String raw) {
        if (raw == null) return null;
        // Underscores become dashes, so "efficient_mining" and "EFFICIENT-MINING" both match
        // configKey.
        String norm = raw.trim().toLowerCase(Locale.ROOT).replace('_', '-');
        for (SkillType t : values()) {
            if (t.configKey.equals(norm) || t.name().toLowerCase(Locale.ROOT).equals(raw.trim().toLowerCase(Locale.ROOT))) {
                return t;
            }
        }
        // Unknown or null input returns null rather than throwing.
        return null;
    }
}
