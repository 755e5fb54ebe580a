// Stand-in for Baidu map SDK's MarkerOptions (not served).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
    LatLng position;
    String title;
    float rotate;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    /**
     * The alpha is dropped here; in the Baidu SDK it sets the marker's opacity.
     */
    public MarkerOptions alpha(float alpha) {
        return this;
    }

    public MarkerOptions rotate(float rotate) {
        this.rotate = rotate;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    @Override
    Overlay build() {
        if (position == null || icon == null) {
            throw new IllegalArgumentException("marker's position and icon can not be null");
        }
        return new Marker(this);
    }
}
