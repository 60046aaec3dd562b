package com.gms.ads.vsdk.nativeAds;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Stand-in for the ad SDK's native ad view (the SDK can't be had here). It takes the activity,
 * the container and the ad unit as the SDK does, and shows no ad: the container stays empty.
 */
public class PurpleNativeAds {

    public PurpleNativeAds(Activity activity, ViewGroup container, String adUnit) {
    }
}
