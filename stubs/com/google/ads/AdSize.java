// Stand-in for the old ad SDK's AdSize, which no registry serves: only the banner size that the game asks for.
package com.google.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
