/*
 * Drives casting from one screen. showCastDeviceList either offers to disconnect the current
 * device or starts discovery and lets the user pick a compatible device. castVideo then sends an
 * HLS stream to that device. The chosen device, the listener of the screen that last opened the
 * list, and an error flag are shared across calls. castVideo does nothing until a device is stored
 * and reports itself connected. Every callback goes to the most recent listener, which hears about
 * connects, disconnects and play successes or failures.
 */
package com.zalnotec.androidx.videoplayer.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

import com.castsdk.device.CastDeviceConnectionListener;
import com.castsdk.device.ConnectableDevice;
import com.castsdk.discovery.DiscoveryManager;
import com.castsdk.service.command.ServiceCommandError;
import com.ultratvneo.purple.player.R;

import java.util.List;

/**
 * Casting of live channels to devices found by the cast-device SDK: lists the devices, connects
 * one, sends it a stream and reports the outcome to the screen that asked.
 */
public class CastUtils {

    public ConnectableDevice connectedDevice;
    public CastDeviceConnectionListener connectionListener;
    /**
     * Set only by a failed play request; cleared when a device is connected and again each time a
     * new play is sent.
     */
    public boolean videoError;

    public boolean isDeviceConnected() {
        return connectedDevice != null && connectedDevice.isConnected();
    }

    public boolean isVideoError() {
        return videoError;
    }

    /**
     * With a device connected, offers to disconnect it; otherwise lists the devices found and
     * connects the one chosen.
     */
    public void showCastDeviceList(Activity activity, CastDeviceConnectionListener listener) {
        // Replaces any earlier listener, so results of a play still pending are reported to this
        // screen instead.
        connectionListener = listener;
        if (isDeviceConnected()) {
            new AlertDialog.Builder(activity)
                    .setTitle(connectedDevice.getFriendlyName())
                    .setPositiveButton(R.string.disconnect, (dialog, which) -> disconnect())
                    .setNegativeButton(R.string.close, null)
                    .show();
            return;
        }
        DiscoveryManager discoveryManager = DiscoveryManager.getInstance(activity);
        discoveryManager.start();
        // The list is read right after start() with no wait, so it holds only the devices known at
        // that moment; an empty list ends with the toast.
        final List<ConnectableDevice> devices = discoveryManager.getCompatibleDevices();
        if (devices.isEmpty()) {
            Toast.makeText(activity, R.string.no_cast_device_found, Toast.LENGTH_LONG).show();
            return;
        }
        String[] names = new String[devices.size()];
        for (int i = 0; i < devices.size(); i++) {
            names[i] = devices.get(i).getFriendlyName();
        }
        // The items keep the order of the devices list, so the index which picks the same device
        // whose name was shown.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.cast_select_device)
                .setItems(names, (dialog, which) -> connect(devices.get(which)))
                .show();
    }

    private void connect(ConnectableDevice device) {
        device.connect();
        // Stored right after connect() without waiting for a result; isDeviceConnected still asks
        // the device itself, so a failed connect leaves casting off.
        connectedDevice = device;
        videoError = false;
        if (connectionListener != null) {
            connectionListener.onConnected(device);
        }
    }

    private void disconnect() {
        ConnectableDevice device = connectedDevice;
        // Cleared before disconnecting, so isDeviceConnected is already false when the listener
        // hears of the disconnect.
        connectedDevice = null;
        if (device != null) {
            device.disconnect();
        }
        if (connectionListener != null) {
            connectionListener.onDisConnected(device);
        }
    }

    public void castVideo(String url, String title, String iconUrl) {
        if (!isDeviceConnected()) {
            return;
        }
        videoError = false;
        // The type is always the HLS playlist type, so the url should point to an m3u8 stream.
        connectedDevice.playMedia(url, "application/x-mpegurl", title, iconUrl, new ConnectableDevice.MediaListener() {
            @Override
            public void onSuccess(Object result) {
                if (connectionListener != null) {
                    connectionListener.onVideoPlayedSuccess(result);
                }
            }

            @Override
            public void onError(ServiceCommandError error) {
                videoError = true;
                if (connectionListener != null) {
                    connectionListener.onVideoPlayedError(error);
                }
            }
        });
    }
}
