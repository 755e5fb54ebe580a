// Stand-in for Baidu location SDK's LocationClient (a device, not served). The device position is
// the run's setting: system properties baidu.location.latitude / .longitude (both needed for a
// fix) and .city / .district / .street / .describe, or setDeviceLocation(...) / clearDeviceLocation().
// A started client reports the device's fix to its listeners on the main looper at once and then
// every scanSpan ms (scanSpan >= 1000, as set in its option); without a position it reports
// locType TypeServerError, or the failure set with failDeviceLocation(locType).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final String KEY = "baidu.location.";
    private static final String[] FIELDS = {"latitude", "longitude", "city", "district", "street", "describe", "failure"};

    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable report = this::report;
    private LocationClientOption locOption = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public static void setDeviceLocation(double latitude, double longitude, String city, String district,
                                         String street, String describe) {
        clearDeviceLocation();
        String[] values = {String.valueOf(latitude), String.valueOf(longitude), city, district, street, describe};
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) System.setProperty(KEY + FIELDS[i], values[i]);
        }
    }

    /** The device has no position and reports this failure type, e.g. TypeNetWorkException offline. */
    public static void failDeviceLocation(int locType) {
        clearDeviceLocation();
        System.setProperty(KEY + "failure", String.valueOf(locType));
    }

    public static void clearDeviceLocation() {
        for (String field : FIELDS) System.clearProperty(KEY + field);
    }

    /** The fix the device has now. */
    public static BDLocation getDeviceLocation() {
        String lat = System.getProperty(KEY + "latitude");
        String lng = System.getProperty(KEY + "longitude");
        if (lat == null || lng == null) {
            int type = Integer.parseInt(System.getProperty(KEY + "failure", String.valueOf(BDLocation.TypeServerError)));
            return new BDLocation(type, 0, 0, new Address(null, null, null), null);
        }
        Address address = new Address(System.getProperty(KEY + "city", ""),
                System.getProperty(KEY + "district", ""), System.getProperty(KEY + "street", ""));
        return new BDLocation(BDLocation.TypeGpsLocation, Double.parseDouble(lat), Double.parseDouble(lng),
                address, System.getProperty(KEY + "describe"));
    }

    public LocationClientOption getLocOption() {
        return locOption;
    }

    public void setLocOption(LocationClientOption locOption) {
        this.locOption = locOption;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    private void report() {
        if (locOption.getScanSpan() >= 1000) {
            handler.postDelayed(report, locOption.getScanSpan());
        }
        BDLocation location = getDeviceLocation();
        for (BDAbstractLocationListener l : new ArrayList<>(listeners)) {
            l.onReceiveLocation(location);
        }
    }
}
