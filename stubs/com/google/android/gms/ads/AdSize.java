// Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: it reaches no ad server.
package com.google.android.gms.ads;

/**
 * The size of a banner, named by its constant.
 */
public final class AdSize {
    public static final AdSize FULL_BANNER = new AdSize("FULL_BANNER");
    public static final AdSize SMART_BANNER = new AdSize("SMART_BANNER");
    public static final AdSize LEADERBOARD = new AdSize("LEADERBOARD");
    public static final AdSize MEDIUM_RECTANGLE = new AdSize("MEDIUM_RECTANGLE");

    private final String name;

    private AdSize(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
