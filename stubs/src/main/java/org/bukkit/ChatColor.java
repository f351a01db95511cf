// Stand-in for the server API (Bukkit), written from the plugin's calls: not a server.
package org.bukkit;

/** Chat colours; each prints as the section sign followed by its code. */
public enum ChatColor {
    /**
     * Fewer constants than Bukkit's ChatColor, which also has DARK_GREEN, BOLD and more.
     */
    DARK_AQUA('3'), GOLD('6'), GRAY('7'), DARK_GRAY('8'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'),
    LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f'), RESET('r');

    public static final char COLOR_CHAR = '\u00A7';
    private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRr";

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "" + COLOR_CHAR + code;
    }

    /** Turns altChar followed by a colour or format code into the section-sign form. */
    public static String translateAlternateColorCodes(char altChar, String text) {
        char[] b = text.toCharArray();
        for (int i = 0; i < b.length - 1; i++) {
            if (b[i] == altChar && CODES.indexOf(b[i + 1]) >= 0) {
                b[i] = COLOR_CHAR;
                b[i + 1] = Character.toLowerCase(b[i + 1]);
            }
        }
        return new String(b);
    }
}
