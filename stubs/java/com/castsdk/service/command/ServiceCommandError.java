package com.castsdk.service.command;

/**
 * Stand-in for the cast-device SDK's command error (the SDK can't be had here): the error code
 * of a failed command sent to a cast device.
 */
public class ServiceCommandError extends Exception {

    private final int code;

    public ServiceCommandError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
