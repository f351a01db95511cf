// Stand-in for the server API (Bukkit), written from the plugin's calls: not a server.
package org.bukkit.command;

import java.util.List;

/** A plugin's command: the server hands typed commands and tab presses to it. */
public final class PluginCommand extends Command {

    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, String usage) {
        super(name, usage);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    /** Runs the executor; when it returns false the sender gets the usage, "<command>" as the label. */
    public boolean execute(CommandSender sender, String label, String[] args) {
        // No permission check or exception wrapping here, unlike the server's execute.
        boolean done = executor != null && executor.onCommand(sender, this, label, args);
        if (!done && getUsage() != null) {
            sender.sendMessage(getUsage().replace("<command>", label));
        }
        return done;
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return completer == null ? List.of() : completer.onTabComplete(sender, this, alias, args);
    }
}
