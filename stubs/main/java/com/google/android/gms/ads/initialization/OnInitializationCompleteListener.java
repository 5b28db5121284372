package com.google.android.gms.ads.initialization;

/** Stand-in for the ad service SDK (not served by any registry here): no network, nothing fetched. */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
