package unnamed;

/**
 * Receives the network speed measured by NetworkSpeedMonitor, in bytes per second, on the
 * monitor's own thread.
 */
public interface SpeedListener {

    void onSpeedChanged(double downloadSpeed, double uploadSpeed);
}
