// Stand-in for the Baidu location SDK's LocationClient. The real one reads the device's GPS/network position;
// here the position is fed: LocationClient.feed(fix) hands a fix to the listeners of every started client, on
// the main looper. readTrack(file, startMs) loads a track file (stubs/track.csv) for a run to feed.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private static final List<LocationClient> started = new CopyOnWriteArrayList<>();

    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean isStarted;

    public LocationClient(Context context) {}

    public void setLocOption(LocationClientOption option) { this.option = option; }
    public LocationClientOption getLocOption() { return option; }

    public void registerLocationListener(BDAbstractLocationListener listener) { listeners.add(listener); }

    public void start() {
        if (!isStarted) {
            isStarted = true;
            started.add(this);
        }
    }

    public void stop() {
        isStarted = false;
        started.remove(this);
    }

    private void deliver(BDLocation fix) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!isStarted) return;
            for (BDAbstractLocationListener l : listeners) l.onReceiveLocation(fix);
        });
    }

    /** For tests and the start command: the device reports this fix to every started client (on the main looper). */
    public static void feed(BDLocation fix) {
        for (LocationClient c : started) c.deliver(fix);
    }

    /** For tests: the clients started and not stopped. */
    public static List<LocationClient> getStartedClients() { return new ArrayList<>(started); }

    /** For tests: forget started clients (e.g. between tests). */
    public static void reset() {
        for (LocationClient c : started) c.isStarted = false;
        started.clear();
    }

    /**
     * Reads a track file: one fix a line, "seconds,lat,lng,altitude_m,speed_kmh,direction_deg,radius_m";
     * blank lines and lines starting with # are skipped. seconds is the offset from startMs, which gives each
     * fix its time (so a run can place the track around "now").
     */
    public static List<BDLocation> readTrack(File file, long startMs) throws IOException {
        List<BDLocation> fixes = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] f = line.split(",");
                fixes.add(new BDLocation(Double.parseDouble(f[1]), Double.parseDouble(f[2]), Double.parseDouble(f[3]),
                        Float.parseFloat(f[4]), Float.parseFloat(f[5]), Float.parseFloat(f[6]),
                        startMs + Math.round(Double.parseDouble(f[0]) * 1000)));
            }
        }
        return fixes;
    }
}
