// Stand-in for the server API (Bukkit), written from the plugin's calls: not a server.
package org.bukkit.block.data;

/** The block data of a crop: how far it has grown. */
public final class Ageable {

    private final int age;
    private final int maximumAge;

    public Ageable(int age, int maximumAge) {
        this.age = age;
        this.maximumAge = maximumAge;
    }

    public int getAge() {
        return age;
    }

    public int getMaximumAge() {
        return maximumAge;
    }
}
