/*
 * Samples the device-wide received and sent byte counters once a second on its own scheduler
 * thread and turns each difference into bytes per second for every registered listener. start
 * takes the first sample and begins the schedule, and stop ends it. A later start takes a fresh
 * baseline, so the stopped gap is never counted. Listeners are called on the scheduler thread, not
 * the caller's.
 */
package unnamed;

import android.net.TrafficStats;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Measures the device's network throughput once a second from the traffic counters
 * (TrafficStats) and reports download and upload speed, in bytes per second, to its listeners.
 */
public class NetworkSpeedMonitor {

    /** Which traffic is measured. */
    public enum SpeedType {
        /** All interfaces. */
        ALL
    }

    private static final long INTERVAL_MS = 1000L;

    private final SpeedType speedType;
    /**
     * A copy-on-write list lets measure iterate on the scheduler thread while listeners are added
     * or removed from other threads.
     */
    private final List<SpeedListener> listeners = new CopyOnWriteArrayList<>();
    private ScheduledExecutorService executor;
    private long lastRxBytes;
    private long lastTxBytes;
    private long lastTime;

    public NetworkSpeedMonitor(SpeedType speedType) {
        this.speedType = speedType;
    }

    public synchronized void start() {
        if (executor != null) {
            return;
        }
        // The baseline is taken before scheduling, so the first tick, one interval later, measures
        // a full second of traffic.
        lastRxBytes = rxBytes();
        lastTxBytes = txBytes();
        lastTime = System.currentTimeMillis();
        executor = Executors.newSingleThreadScheduledExecutor();
        executor.scheduleAtFixedRate(this::measure, INTERVAL_MS, INTERVAL_MS, TimeUnit.MILLISECONDS);
    }

    public synchronized void stop() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    public void addListener(SpeedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SpeedListener listener) {
        listeners.remove(listener);
    }

    private void measure() {
        long rx = rxBytes();
        long tx = txBytes();
        long now = System.currentTimeMillis();
        // Elapsed time is floored at 1 ms so the division never hits zero; for example 2,500,000
        // new received bytes over 1250 ms give 2,500,000 / 1.25 = 2,000,000 bytes per second.
        double seconds = Math.max(1L, now - lastTime) / 1000.0;
        // A counter that went down counts as no traffic rather than a negative speed.
        double download = Math.max(0L, rx - lastRxBytes) / seconds;
        double upload = Math.max(0L, tx - lastTxBytes) / seconds;
        lastRxBytes = rx;
        lastTxBytes = tx;
        lastTime = now;
        for (SpeedListener listener : listeners) {
            listener.onSpeedChanged(download, upload);
        }
    }

    // TrafficStats answers UNSUPPORTED (-1) where the counters are not available; that counts as 0.
    private long rxBytes() {
        return Math.max(0L, TrafficStats.getTotalRxBytes());
    }

    private long txBytes() {
        return Math.max(0L, TrafficStats.getTotalTxBytes());
    }
}
