package com.castsdk.discovery;

import android.content.Context;

import com.castsdk.device.ConnectableDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the cast-device SDK's device discovery (the SDK can't be had here). Discovery
 * starts and stops, and finds no device.
 */
public class DiscoveryManager {

    private static DiscoveryManager instance;

    public static synchronized DiscoveryManager getInstance(Context context) {
        if (instance == null) {
            instance = new DiscoveryManager();
        }
        return instance;
    }

    public void start() {
    }

    public List<ConnectableDevice> getCompatibleDevices() {
        return new ArrayList<>();
    }
}
