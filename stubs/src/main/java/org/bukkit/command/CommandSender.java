// Stand-in for the server API (Bukkit), written from the plugin's calls: not a server.
package org.bukkit.command;

/** Who types a command: a player or the console. */
public interface CommandSender {

    void sendMessage(String message);

    boolean hasPermission(String permission);
}
