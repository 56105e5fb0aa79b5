// Stand-in for Baidu Location's com.baidu.location.LocationClient, a device stand-in: the device's position is the
// system property cdroom.location (or env CDROOM_LOCATION) "lat,lng,address". start() posts that fix (locType 161)
// to the registered listeners on the main thread; when unset the device has no fix and nothing is delivered.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private boolean started;

    public LocationClient(Context context) { }

    public void setLocOption(LocationClientOption option) { }

    public void registerLocationListener(BDLocationListener listener) { listeners.add(listener); }

    public boolean isStarted() { return started; }

    public void stop() { started = false; }

    public void start() {
        started = true;
        String v = System.getProperty("cdroom.location");
        if (v == null || v.isEmpty()) v = System.getenv("CDROOM_LOCATION");
        if (v == null || v.isEmpty()) return;
        String[] f = v.split(",", 3);
        final BDLocation loc;
        try {
            loc = new BDLocation(BDLocation.TypeNetWorkLocation, Double.parseDouble(f[0].trim()), Double.parseDouble(f[1].trim()),
                    f.length > 2 ? f[2].trim() : null);
        } catch (RuntimeException e) {
            return; // malformed setting: no fix
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                if (!started) return;
                for (BDLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(loc);
            }
        });
    }
}
