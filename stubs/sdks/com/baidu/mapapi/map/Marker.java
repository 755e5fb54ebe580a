// Stand-in for Baidu map SDK's Marker (not served): keeps what its MarkerOptions gave.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    private final MarkerOptions options;

    Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public float getRotate() {
        return options.rotate;
    }

    public BitmapDescriptor getIcon() {
        return options.icon;
    }
}
