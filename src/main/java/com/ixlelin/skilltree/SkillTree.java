package com.ixlelin.skilltree;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * SkillTree plugin entry point.
 *
 * Players spend XP levels and configurable items in a GUI to unlock permanent
 * benefits (speed, mining haste, ore Fortune, crop yield, hunger saving, max
 * health, fishing luck), configured through config.yml.
 */
public final class SkillTree extends JavaPlugin {

    private static final String COMMAND_NAME = "skills";

    private SkillConfig config;
    private PlayerDataStore store;
    private EffectApplier effects;
    private SkillManager manager;
    private SkillGui gui;

    @Override
    public void onEnable() {
        // Writes the bundled config.yml only when none exists, before it is read.
        saveDefaultConfig();

        config = new SkillConfig(getLogger());
        config.refresh(getConfig());

        store = new PlayerDataStore(this);
        // Data is loaded before the effect, manager and GUI objects that read it are created.
        store.load();

        effects = new EffectApplier(this, config, store);
        manager = new SkillManager(this, config, store, effects);
        gui = new SkillGui(this, config, store);

        SkillCommand cmd = new SkillCommand(this, config, manager, gui, store);
        PluginCommand pc = getCommand(COMMAND_NAME);
        if (pc != null) {
            pc.setExecutor(cmd);
            pc.setTabCompleter(cmd);
        } else {
            getLogger().severe("Command '" + COMMAND_NAME + "' is missing from plugin.yml - command will not work!");
        }

        getServer().getPluginManager().registerEvents(new GuiListener(this, manager, gui), this);
        getServer().getPluginManager().registerEvents(new GameplayListener(this, config, store, effects), this);

        // Apply effects for anyone already online.
        for (Player p : getServer().getOnlinePlayers()) {
            effects.apply(p);
        }

        getLogger().info("SkillTree enabled.");
    }

    @Override
    public void onDisable() {
        // Null checks handle an onEnable that failed part way, leaving these fields unset.
        if (effects != null) {
            for (Player p : getServer().getOnlinePlayers()) {
                // Effects are removed on shutdown so nothing stays applied while the plugin is not
                // running.
                effects.clearAll(p);
            }
        }
        if (store != null) {
            store.save();
        }
        getLogger().info("SkillTree disabled. Player data saved.");
    }

    /** Reload config from disk and reapply all online players' effects. */
    public void reloadAll() {
        reloadConfig();
        config.refresh(getConfig());
        for (Player p : getServer().getOnlinePlayers()) {
            // Clearing before applying removes effects from skills that the new config disabled or
            // weakened.
            effects.clearAll(p);
            effects.apply(p);
        }
    }

    public SkillConfig cfg() {
        return config;
    }

    public PlayerDataStore store() {
        return store;
    }

    public EffectApplier effects() {
        return effects;
    }
}
