// Stand-in for the server API (Bukkit), written from the plugin's calls: not a server.
package org.bukkit.potion;

public final class PotionEffect {

    public static final int INFINITE_DURATION = -1;

    private final PotionEffectType type;
    private final int duration;
    private final int amplifier;

    /**
     * Drops ambient, particles and icon, which Bukkit keeps and returns through its getters.
     */
    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles,
                        boolean icon) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public PotionEffectType getType() {
        return type;
    }

    public int getAmplifier() {
        return amplifier;
    }

    @Override
    public String toString() {
        return type + " amplifier " + amplifier + (duration == INFINITE_DURATION ? " (infinite)" : " for " + duration + " ticks");
    }
}
