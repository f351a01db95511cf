// Stand-in for the server API (Bukkit), written from the plugin's calls: not a server.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.ConfigurationSection;

/** A configuration that is read from and written to a file. */
public abstract class FileConfiguration extends ConfigurationSection {

    public abstract void save(File file) throws IOException;
}
