package com.castsdk.device;

/**
 * Stand-in for the cast-device SDK's connection callback (the SDK can't be had here). The app's
 * live screens implement it; the stand-in SDK finds no device, so nothing ever calls it.
 */
public interface CastDeviceConnectionListener {

    void onConnected(Object connectedDevice);

    void onDisConnected(Object connectedDevice);

    void onVideoPlayedSuccess(Object result);

    void onVideoPlayedError(Object error);
}
