// Stand-in host: a console that runs the stand-in server with one plugin jar. Not a server.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.attribute.Attribute;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Loads the plugin jar as a server loads one from its plugins folder (data under ./plugins/), then
 * reads one action a line from standard input, runs a server tick after each, and prints what came
 * back. See the README for the actions.
 */
public final class Console {

    private static final PrintStream OUT = new PrintStream(new FileOutputStream(FileDescriptor.out), true,
            StandardCharsets.UTF_8);

    private static final Set<String> PLAYER_ACTIONS =
            Set.of("xp", "give", "menu", "click", "break", "hunger", "fish", "respawn", "status");

    private Console() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            OUT.println("usage: Console <plugin jar>");
            System.exit(2);
        }
        URL jar = new File(args[0]).toURI().toURL();
        Server server = new Server(new File("."));
        server.load(new URLClassLoader(new URL[] {jar}, Console.class.getClassLoader()));
        print(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            if (line.isBlank()) continue;
            try {
                run(server, line);
            } catch (IndexOutOfBoundsException ex) {
                OUT.println("Missing an argument: " + line.trim());
            } catch (IllegalArgumentException ex) {
                OUT.println(ex.getMessage());
            }
            // Runs one tick after each input line, where a real server ticks about twenty times a
            // second whatever is typed.
            server.tick();
            print(server);
        }
        server.stop();
        print(server);
    }

    private static void run(Server server, String line) {
        String[] w = line.trim().split("\\s+");
        if (w.length > 1 && w[1].startsWith("/")) {
            CommandSender sender = sender(server, w[0]);
            if (sender != null) server.dispatch(sender, line.substring(line.indexOf('/')));
            return;
        }
        if (w[0].equals("tab")) {
            CommandSender sender = sender(server, w[1]);
            // The typed line keeps its trailing space, which asks for the next word.
            if (sender != null) OUT.println("tab: " + server.tabComplete(sender, line.substring(line.indexOf('/'))));
            return;
        }
        if (w[0].equals("join")) {
            server.join(w[1], w.length > 2 && w[2].equals("op"));
            return;
        }
        if (!PLAYER_ACTIONS.contains(w[0])) {
            OUT.println("Unknown action: " + w[0]);
            return;
        }
        Player p = player(server, w[1]);
        if (p == null) return;
        if ((w[0].equals("menu") || w[0].equals("click")) && p.getOpenInventory() == null) {
            OUT.println(p.getName() + " has no menu open");
            return;
        }
        switch (w[0]) {
            case "xp" -> p.setLevel(Integer.parseInt(w[2]));
            case "give" -> p.getInventory().addItem(new ItemStack(material(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : 1));
            case "menu" -> menu(p);
            case "click" -> server.click(p, Integer.parseInt(w[2]));
            case "break" -> {
                Material m = material(w[2]);
                server.breakBlock(p, m, w.length > 3 ? Integer.parseInt(w[3]) : m.getMaxAge());
            }
            case "hunger" -> {
                server.changeFood(p, Integer.parseInt(w[2]));
                OUT.println(p.getName() + " food level " + p.getFoodLevel());
            }
            case "fish" -> server.fish(p, material(w[2]));
            case "respawn" -> server.respawn(p);
            case "status" -> status(p);
        }
    }

    private static CommandSender sender(Server server, String name) {
        return name.equals("console") ? server.getConsole() : player(server, name);
    }

    /** The online player of that name; null, said, when there is none. */
    private static Player player(Server server, String name) {
        Player p = server.getPlayerExact(name);
        if (p == null) OUT.println("No player online named " + name);
        return p;
    }

    private static Material material(String name) {
        Material m = Material.matchMaterial(name);
        if (m == null) throw new IllegalArgumentException("Unknown material: " + name);
        return m;
    }

    /** The player's screen: the open menu's title, then each slot that shows a name, with its lore. */
    private static void menu(Player p) {
        Inventory inv = p.getOpenInventory().getTopInventory();
        OUT.println("menu " + inv.getTitle());
        for (int i = 0; i < inv.getSize(); i++) {
            ItemMeta meta = inv.getItem(i) == null ? null : inv.getItem(i).getItemMeta();
            // Filler shows no name.
            if (meta == null || meta.getDisplayName() == null || meta.getDisplayName().isBlank()) continue;
            OUT.println("slot " + i + ": " + inv.getItem(i).getType() + " " + meta.getDisplayName());
            List<String> lore = meta.getLore();
            if (lore != null) lore.forEach(l -> OUT.println("    " + l));
        }
    }

    private static void status(Player p) {
        OUT.println(p.getName() + ": level " + p.getLevel() + ", health " + p.getHealth() + "/"
                + p.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue() + ", speed "
                + p.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).getValue() + ", food " + p.getFoodLevel()
                + ", effects " + p.getActivePotionEffects());
        StringBuilder items = new StringBuilder();
        for (ItemStack s : p.getInventory().getContents()) {
            if (s != null) items.append(items.length() == 0 ? "" : ", ").append(s);
        }
        OUT.println(p.getName() + " holds [" + items + "]");
    }

    private static void print(Server server) {
        server.output().forEach(OUT::println);
        server.output().clear();
    }
}
