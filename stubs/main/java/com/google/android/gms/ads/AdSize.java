package com.google.android.gms.ads;

/** Stand-in for the ad service SDK (not served by any registry here): no network, nothing fetched. A size in density-independent pixels. */
public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
