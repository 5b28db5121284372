package com.google.android.gms.ads;

/** Stand-in for the ad service SDK (not served by any registry here): no network, nothing fetched. */
public class AdError {
    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
