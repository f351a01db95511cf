// Stand-in for the server API (Bukkit), written from the plugin's calls: not a server.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {

    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
