package com.castsdk.device;

import com.castsdk.service.command.ServiceCommandError;

/**
 * Stand-in for the cast-device SDK's device (the SDK can't be had here). The stand-in discovery
 * never returns one; the members are those the app calls.
 */
public abstract class ConnectableDevice {

    /** The outcome of a media command sent to the device. */
    public interface MediaListener {
        void onSuccess(Object result);

        void onError(ServiceCommandError error);
    }

    public abstract String getFriendlyName();

    public abstract boolean isConnected();

    public abstract void connect();

    public abstract void disconnect();

    public abstract void playMedia(String url, String mimeType, String title, String iconUrl, MediaListener listener);
}
