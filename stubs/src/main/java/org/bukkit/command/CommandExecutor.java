// Stand-in for the server API (Bukkit), written from the plugin's calls: not a server.
package org.bukkit.command;

public interface CommandExecutor {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
