// Stand-in for the server API (Bukkit), written from the plugin's calls: not a server.
package org.bukkit.command;

/** A command that plugin.yml declares, with its usage line. */
public class Command {

    private final String name;
    private final String usage;

    public Command(String name, String usage) {
        this.name = name;
        this.usage = usage;
    }

    public String getName() {
        return name;
    }

    public String getUsage() {
        return usage;
    }
}
