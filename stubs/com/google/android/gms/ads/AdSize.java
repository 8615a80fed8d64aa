// Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: it reaches no ad server.
package com.google.android.gms.ads;

/**
 * The size of a banner in dp, named by its constant; a width of -1 fills the parent.
 */
public final class AdSize {
    public static final AdSize FULL_BANNER = new AdSize("FULL_BANNER", 468, 60);
    public static final AdSize SMART_BANNER = new AdSize("SMART_BANNER", -1, 50);
    public static final AdSize LEADERBOARD = new AdSize("LEADERBOARD", 728, 90);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize("MEDIUM_RECTANGLE", 300, 250);

    private final String name;
    final int width;
    final int height;

    private AdSize(String name, int width, int height) {
        this.name = name;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return name;
    }
}
