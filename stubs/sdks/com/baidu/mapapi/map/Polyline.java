// Stand-in for Baidu map SDK's Polyline (not served): keeps what its PolylineOptions gave.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class Polyline extends Overlay {
    private final PolylineOptions options;

    Polyline(PolylineOptions options) {
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return options.points;
    }

    public int getWidth() {
        return options.width;
    }

    public int getColor() {
        return options.color;
    }
}
