package com.ixlelin.skilltree;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Runs the plugin in the stand-in server, each test in a server folder of its own. */
abstract class ServerTest {

    /**
     * JUnit gives every test a new empty folder.
     */
    @TempDir
    File dir;
    Server server;
    SkillTree plugin;

    @BeforeEach
    void newServer() {
        // Each new Server also replaces the one that the static Bukkit calls use.
        server = new Server(dir);
    }

    /** Writes config.yml (when given) into the data folder, then loads the plugin from plugin.yml. */
    void enable(String config) throws Exception {
        if (config != null) write("config.yml", config);
        plugin = (SkillTree) server.load(getClass().getClassLoader());
    }

    /** Stops the server and starts a new one over the same folder. */
    void restart() throws Exception {
        // Stopping first lets onDisable save before the new server reads the folder.
        server.stop();
        newServer();
        enable(null);
    }

    File file(String name) {
        return new File(dir, "plugins/SkillTree/" + name);
    }

    void write(String name, String text) throws Exception {
        file(name).getParentFile().mkdirs();
        Files.writeString(file(name).toPath(), text);
    }

    /** What the receiver was told, without colour codes. */
    List<String> said(String receiver) {
        return server.output().stream().filter(l -> l.startsWith(receiver + ": "))
                .map(l -> l.substring(receiver.length() + 2).replaceAll("\u00A7.", "")).toList();
    }

    String last(String receiver) {
        List<String> all = said(receiver);
        // An empty string when nothing was said, so assertEquals fails instead of throwing.
        return all.isEmpty() ? "" : all.get(all.size() - 1);
    }

    void type(Player player, String line) {
        server.dispatch(player, line);
    }

    int tier(Player player, SkillType type) {
        // Reads the store directly, without commands or messages.
        return plugin.store().tier(player.getUniqueId(), type);
    }

    static double value(Player player, Attribute attribute) {
        return player.getAttribute(attribute).getValue();
    }

    /** The Haste amplifier that the player has, or -1 for none. */
    static int haste(Player player) {
        return player.getActivePotionEffects().stream().mapToInt(PotionEffect::getAmplifier).max().orElse(-1);
    }

    Player admin() {
        // Joins as op; calling it again replaces the earlier Admin under the same name.
        return server.join("Admin", true);
    }

    /** How many items of the type lie on the ground. */
    int dropped(Material type) {
        int n = 0;
        for (Item i : server.getWorld().getItems()) {
            if (i.getItemStack().getType() == type) n += i.getItemStack().getAmount();
        }
        return n;
    }
}
