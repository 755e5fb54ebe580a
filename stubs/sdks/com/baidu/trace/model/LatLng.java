// Stand-in for Baidu trace SDK's LatLng (not served): a trace point's position (bd09ll).
package com.baidu.trace.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
