package com.google.android.gms.ads;

/** Stand-in for the ad service SDK (not served by any registry here): no network, nothing fetched. */
public class AdError {
}
