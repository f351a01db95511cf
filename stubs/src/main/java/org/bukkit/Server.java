// Stand-in for the server API (Bukkit), written from the plugin's calls: not a server.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * The stand-in server: loads one plugin from its plugin.yml, keeps the players and the world, and
 * plays the host's part (typed commands, tab presses, events, ticks). Everything that players and
 * the console are told, sounds, drops and log lines go to output(), one line each.
 */
public final class Server {

    private final File folder;
    private final List<String> output = new ArrayList<>();
    private final Logger logger = logger("Server");
    private final PluginManager pluginManager = new PluginManager(logger);
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final World world = new World(this);
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            out("console: " + message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };
    private JavaPlugin plugin;

    /** A server whose plugins keep their data under folder/plugins/. */
    public Server(File folder) {
        this.folder = folder;
        // This replaces any earlier server, whereas Bukkit.setServer throws when a server is
        // already set.
        Bukkit.server = this;
    }

    /** Loads and enables the plugin whose plugin.yml the loader holds, as a server does from its jar. */
    @SuppressWarnings("unchecked")
    public JavaPlugin load(ClassLoader loader) throws Exception {
        Map<String, Object> desc;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalArgumentException("plugin.yml is missing");
            desc = new Yaml().load(in);
        }
        String name = (String) desc.get("name");
        Map<String, Map<String, Object>> cmds = (Map<String, Map<String, Object>>) desc.getOrDefault("commands", Map.of());
        cmds.forEach((cmd, spec) -> commands.put(cmd.toLowerCase(Locale.ROOT),
                new PluginCommand(cmd, spec == null ? null : (String) spec.get("usage"))));
        Map<String, Map<String, Object>> perms = (Map<String, Map<String, Object>>) desc.getOrDefault("permissions", Map.of());
        perms.forEach((perm, spec) -> permissionDefaults.put(perm,
                spec == null || spec.get("default") == null ? null : String.valueOf(spec.get("default"))));

        plugin = (JavaPlugin) loader.loadClass((String) desc.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name), logger(name), commands);
        plugin.onEnable();
        return plugin;
    }

    /** Disables the plugin, as the server does when it stops. */
    public void stop() {
        if (plugin != null) plugin.onDisable();
    }

    /** Runs the tasks that are due at the next tick. */
    public void tick() {
        // Time moves only when tick() is called; a running Bukkit server ticks on its own.
        scheduler.tick();
    }

    /** A typed command line ("/skills a b"): the command gets the label and the words after it. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** A tab press after the typed line; a line that ends in a space completes an empty word. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        if (command == null || words.length < 2) return List.of();
        return command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** A player joins the server. */
    public Player join(String name, boolean op) {
        Player player = new Player(this, name, op, new Location(world, 0, 64, 0));
        players.put(name.toLowerCase(Locale.ROOT), player);
        call(new PlayerJoinEvent(player));
        return player;
    }

    /** The player breaks a block of that type where they stand; a crop has that age. */
    public BlockBreakEvent breakBlock(Player player, Material type, int age) {
        Ageable data = type.getMaxAge() > 0 ? new Ageable(age, type.getMaxAge()) : null;
        return call(new BlockBreakEvent(new Block(player.getLocation(), type, data), player));
    }

    /** The player's food level would drop to level; the change is applied unless it is cancelled. */
    public void changeFood(Player player, int level) {
        FoodLevelChangeEvent event = call(new FoodLevelChangeEvent(player, level));
        if (!event.isCancelled()) player.setFoodLevel(event.getFoodLevel());
    }

    /** The player reels in an item of that type. */
    public void fish(Player player, Material type) {
        Item caught = new Item(player.getLocation(), new ItemStack(type));
        call(new PlayerFishEvent(player, caught, PlayerFishEvent.State.CAUGHT_FISH));
    }

    /** The player clicks a raw slot of the view they have open. */
    public InventoryClickEvent click(Player player, int rawSlot) {
        return call(new InventoryClickEvent(player.getOpenInventory(), rawSlot));
    }

    /** The player dies and comes back: a new life, then PlayerRespawnEvent. */
    public void respawn(Player player) {
        player.respawn();
        call(new PlayerRespawnEvent(player));
    }

    public <T extends Event> T call(T event) {
        pluginManager.callEvent(event);
        return event;
    }

    public Player getPlayerExact(String name) {
        return players.get(name.toLowerCase(Locale.ROOT));
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public World getWorld() {
        return world;
    }

    public CommandSender getConsole() {
        return console;
    }

    /** The default that plugin.yml gives the permission; null when it declares none. */
    public String permissionDefault(String permission) {
        return permissionDefaults.get(permission);
    }

    /** What came back since it was last cleared. */
    public List<String> output() {
        return output;
    }

    public void out(String line) {
        output.add(line);
    }

    /** A logger whose records go to the output as "[name] LEVEL: message". */
    private Logger logger(String name) {
        Logger log = new Logger(name, null) {
        };
        log.addHandler(new Handler() {
            @Override
            public void publish(LogRecord r) {
                out("[" + name + "] " + r.getLevel() + ": " + r.getMessage()
                        + (r.getThrown() == null ? "" : " (" + r.getThrown() + ")"));
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return log;
    }
}
