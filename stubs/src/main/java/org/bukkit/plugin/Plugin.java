// Stand-in for the server API (Bukkit), written from the plugin's calls: not a server.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;

public interface Plugin {

    String getName();

    Server getServer();

    Logger getLogger();

    File getDataFolder();

    void onEnable();

    void onDisable();
}
