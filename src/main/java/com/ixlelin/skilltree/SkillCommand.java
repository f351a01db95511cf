/*
 * Dispatches `/skills` subcommands by their first argument to private handlers, and also supplies
 * tab completion for the same grammar. Each handler checks the sender type and permission before
 * it touches the GUI, the skill manager or the plugin reload. Every path of onCommand returns
 * true, so Bukkit never falls back to printing the command's usage line. Tab completion offers
 * subcommands for the first word. Later words are completed only for admins: online player names,
 * then skill config keys, then tier numbers bounded by the chosen skill's max tier. All replies to
 * the sender go through msg, which adds the `[Skills]` prefix.
 */
package com.ixlelin.skilltree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/** Handles the {@code /skills} command family. */
public final class SkillCommand implements CommandExecutor, TabCompleter {

    private final SkillTree plugin;
    private final SkillConfig config;
    private final SkillManager manager;
    private final SkillGui gui;
    private final PlayerDataStore store;

    public SkillCommand(SkillTree plugin, SkillConfig config, SkillManager manager,
                        SkillGui gui, PlayerDataStore store) {
        this.plugin = plugin;
        this.config = config;
        this.manager = manager;
        this.gui = gui;
        this.store = store;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // With no arguments the command opens the GUI, so a bare `/skills` is the main player
        // entry point.
        if (args.length == 0) {
            return handleOpen(sender);
        }

        // Locale.ROOT keeps the lowercasing independent of the server locale, so "INFO" or
        // "Reload" match the cases below on any machine.
        String sub = args[0].toLowerCase(Locale.ROOT);
        switch (sub) {
            case "info":
                return handleInfo(sender);
            case "grant":
            // "set" is an alias that shares the grant handler and its four-argument form.
            case "set":
                return handleGrant(sender, args);
            case "reset":
                return handleReset(sender, args);
            case "reload":
                return handleReload(sender);
            case "help":
                sendHelp(sender);
                return true;
            default:
                // Unknown subcommand: show help.
                sendHelp(sender);
                return true;
        }
    }

    private boolean handleOpen(CommandSender sender) {
        // The console is rejected first because the GUI needs a Player cast; the skilltree.use
        // permission is checked only after that.
        if (!(sender instanceof Player)) {
            msg(sender, ChatColor.RED + "Only players can open the skill tree.");
            return true;
        }
        if (!sender.hasPermission("skilltree.use")) {
            noPerm(sender);
            return true;
        }
        gui.open((Player) sender);
        return true;
    }

    private boolean handleInfo(CommandSender sender) {
        if (!(sender instanceof Player)) {
            msg(sender, ChatColor.RED + "Only players have skills. Use /skills grant for others.");
            return true;
        }
        if (!sender.hasPermission("skilltree.use")) {
            noPerm(sender);
            return true;
        }
        Player player = (Player) sender;
        msg(sender, ChatColor.AQUA + "Your skills:");
        boolean any = false;
        // Walks every SkillType in declaration order and skips types whose definition is missing
        // or disabled. Only tiers above zero are listed, and `any` decides whether the "nothing
        // unlocked" line is sent afterwards.
        for (SkillType type : SkillType.values()) {
            SkillDefinition def = config.definition(type);
            if (def == null || !def.enabled()) continue;
            int tier = manager.tier(player.getUniqueId(), type);
            if (tier > 0) {
                any = true;
                msg(sender, ChatColor.GRAY + " - " + type.coloredName()
                        + ChatColor.GRAY + "  Tier " + ChatColor.WHITE + tier + "/" + def.maxTier());
            }
        }
        if (!any) {
            msg(sender, ChatColor.GRAY + "You have not unlocked any skills yet. Use /skills to browse.");
        }
        return true;
    }

    /**
     * Checks run in a fixed order: admin permission, argument count, online target, skill name,
     * numeric tier, then tier range. The first failure sends one message and stops. For example,
     * with a max tier of 3, "abc" fails at parsing, "4" fails the range check, and "0" through "3"
     * are applied.
     */
    private boolean handleGrant(CommandSender sender, String[] args) {
        if (!sender.hasPermission("skilltree.admin")) {
            noPerm(sender);
            return true;
        }
        if (args.length < 4) {
            msg(sender, ChatColor.RED + "Usage: /skills grant <player> <skill> <tier>");
            return true;
        }
        // Only online players can be targeted, so the target's tier cannot be changed while they
        // are offline.
        Player target = Bukkit.getPlayerExact(args[1]);
        if (target == null) {
            msg(sender, ChatColor.RED + "Player '" + args[1] + "' is not online.");
            return true;
        }
        SkillType type = SkillType.fromString(args[2]);
        if (type == null) {
            msg(sender, ChatColor.RED + "Unknown skill '" + args[2] + "'. Valid: " + skillKeys());
            return true;
        }
        int tier;
        try {
            tier = Integer.parseInt(args[3]);
        } catch (NumberFormatException ex) {
            msg(sender, ChatColor.RED + "'" + args[3] + "' is not a number.");
            return true;
        }
        SkillDefinition def = config.definition(type);
        // The range is inclusive at both ends, 0..maxTier, so tier 0 is a valid value to set.
        if (tier < 0 || tier > def.maxTier()) {
            msg(sender, ChatColor.RED + "Tier must be between 0 and " + def.maxTier()
                    + " for " + type.displayName() + ".");
            return true;
        }
        // The tier is applied before either message is sent. The sender gets a confirmation and
        // the target is notified separately.
        manager.setTier(target, type, tier);
        msg(sender, ChatColor.GREEN + "Set " + target.getName() + "'s " + type.coloredName()
                + ChatColor.GREEN + " to Tier " + tier + ".");
        target.sendMessage(ChatColor.DARK_AQUA + "[Skills] " + ChatColor.RESET
                + ChatColor.GRAY + "An admin set your " + type.coloredName()
                + ChatColor.GRAY + " to Tier " + tier + ".");
        return true;
    }

    private boolean handleReset(CommandSender sender, String[] args) {
        if (!sender.hasPermission("skilltree.admin")) {
            noPerm(sender);
            return true;
        }
        // Only the player argument is required; any further arguments are ignored.
        if (args.length < 2) {
            msg(sender, ChatColor.RED + "Usage: /skills reset <player>");
            return true;
        }
        Player target = Bukkit.getPlayerExact(args[1]);
        if (target == null) {
            msg(sender, ChatColor.RED + "Player '" + args[1] + "' is not online.");
            return true;
        }
        manager.reset(target);
        msg(sender, ChatColor.YELLOW + "Cleared all skills for " + target.getName() + ".");
        target.sendMessage(ChatColor.DARK_AQUA + "[Skills] " + ChatColor.RESET
                + ChatColor.GRAY + "An admin reset your skills.");
        return true;
    }

    private boolean handleReload(CommandSender sender) {
        if (!sender.hasPermission("skilltree.admin")) {
            noPerm(sender);
            return true;
        }
        // The confirmation is sent only after reloadAll returns. If it throws, the exception
        // propagates and no success message is shown.
        plugin.reloadAll();
        msg(sender, ChatColor.GREEN + "SkillTree config reloaded and effects re-applied to online players.");
        return true;
    }

    private void sendHelp(CommandSender sender) {
        msg(sender, ChatColor.AQUA + "SkillTree commands:");
        msg(sender, ChatColor.GRAY + "/skills" + ChatColor.WHITE + "  open the skill tree GUI");
        msg(sender, ChatColor.GRAY + "/skills info" + ChatColor.WHITE + "  show your unlocked skills");
        // Admin-only lines are hidden from other senders. The "set" alias is accepted but not
        // listed here.
        if (sender.hasPermission("skilltree.admin")) {
            msg(sender, ChatColor.GRAY + "/skills grant <player> <skill> <tier>"
                    + ChatColor.WHITE + "  set a tier");
            msg(sender, ChatColor.GRAY + "/skills reset <player>" + ChatColor.WHITE + "  clear all skills");
            msg(sender, ChatColor.GRAY + "/skills reload" + ChatColor.WHITE + "  reload config");
        }
    }

    private void noPerm(CommandSender sender) {
        msg(sender, ChatColor.RED + "You do not have permission to do that.");
    }

    /**
     * Every reply goes out with the same `[Skills]` prefix; the notices to target players build
     * that prefix inline instead.
     */
    private void msg(CommandSender sender, String s) {
        sender.sendMessage(ChatColor.DARK_AQUA + "[Skills] " + ChatColor.RESET + s);
    }

    /**
     * Lists the config key of every SkillType, including disabled ones, joined with ", " for error
     * messages.
     */
    private String skillKeys() {
        List<String> keys = new ArrayList<>();
        for (SkillType t : SkillType.values()) keys.add(t.configKey());
        return String.join(", ", keys);
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Exactly one argument means the player is still typing the subcommand. "set" is never
        // suggested even though onCommand accepts it.
        if (args.length == 1) {
            List<String> base = new ArrayList<>(Arrays.asList("info", "help"));
            if (sender.hasPermission("skilltree.admin")) {
                base.add("grant");
                base.add("reset");
                base.add("reload");
            }
            return filter(base, args[0]);
        }

        // Non-admins get no completions beyond the first word, since info and help take no further
        // arguments.
        if (!sender.hasPermission("skilltree.admin")) {
            return Collections.emptyList();
        }

        String sub = args[0].toLowerCase(Locale.ROOT);
        // The second word is a player name for grant, set and reset.
        if (args.length == 2 && (sub.equals("grant") || sub.equals("set") || sub.equals("reset"))) {
            return filter(onlinePlayerNames(), args[1]);
        }
        if (args.length == 3 && (sub.equals("grant") || sub.equals("set"))) {
            List<String> keys = new ArrayList<>();
            for (SkillType t : SkillType.values()) keys.add(t.configKey());
            return filter(keys, args[2]);
        }
        if (args.length == 4 && (sub.equals("grant") || sub.equals("set"))) {
            SkillType type = SkillType.fromString(args[2]);
            // The tier list follows the resolved skill's max tier and falls back to 5 when the
            // skill text does not resolve or has no definition. For example, a skill with maxTier
            // 3 suggests 0,1,2,3, and unknown text suggests 0 through 5.
            int max = type != null && config.definition(type) != null ? config.definition(type).maxTier() : 5;
            List<String> tiers = new ArrayList<>();
            for (int i = 0; i <= max; i++) tiers.add(String.valueOf(i));
            return filter(tiers, args[3]);
        }
        return Collections.emptyList();
    }

    private List<String> onlinePlayerNames() {
        List<String> names = new ArrayList<>();
        for (Player p : Bukkit.getOnlinePlayers()) names.add(p.getName());
        return names;
    }

    /**
     * Matching is a case-insensitive prefix test that keeps each option's original casing. An
     * empty prefix matches every option.
     */
    private List<String> filter(List<String> options, String prefix) {
        String p = prefix.toLowerCase(Locale.ROOT);
        List<String> out = new ArrayList<>();
        for (String o : options) {
            if (o.toLowerCase(Locale.ROOT).startsWith(p)) out.add(o);
        }
        return out;
    }
}
