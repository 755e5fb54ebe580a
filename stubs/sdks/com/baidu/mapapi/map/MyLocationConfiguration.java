// Stand-in for Baidu map SDK's MyLocationConfiguration (not served): how the my-location layer shows.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode { NORMAL, FOLLOWING }

    public final LocationMode locationMode;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode;
    }
}
