package com.google.android.gms.internal.ads;

/** Stand-in for the ad service SDK (not served by any registry here): no network, nothing fetched. The SDK's internal error type, as Utils.wrapError makes it. */
public class zzbp extends Exception {
    public zzbp(String message, Throwable cause) {
        super(message, cause);
    }

    public static zzbp zza(String message, Throwable cause) {
        return new zzbp(message, cause);
    }
}
