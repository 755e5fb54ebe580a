// Stand-in for Baidu map SDK's BaiduMap (a renderer, not served): draws nothing and keeps the map
// type, zoom range, map status (centre, zoom), my-location layer and the overlays added, so a run
// can read them (getOverlays(), getMapStatus(), getLocationData()).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private float maxZoom = 21f;
    private float minZoom = 4f;
    private MapStatus mapStatus = new MapStatus(null, 12f);
    private MyLocationConfiguration myLocationConfiguration;
    private MyLocationData myLocationData;
    final List<Overlay> overlays = new ArrayList<>();

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = max;
        minZoom = min;
        setMapStatus(new MapStatusUpdate(null, mapStatus.zoom));
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    /** Applies the update at once; the zoom stays within the zoom range. */
    public void setMapStatus(MapStatusUpdate update) {
        LatLng target = update.target != null ? update.target : mapStatus.target;
        float zoom = Float.isNaN(update.zoom) ? mapStatus.zoom : update.zoom;
        mapStatus = new MapStatus(target, Math.max(minZoom, Math.min(maxZoom, zoom)));
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    /** With the layer enabled in FOLLOWING mode, the map centre follows the fix. */
    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        if (myLocationEnabled && data != null && myLocationConfiguration != null
                && myLocationConfiguration.locationMode != MyLocationConfiguration.LocationMode.NORMAL) {
            setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(data.latitude, data.longitude)));
        }
    }

    public MyLocationData getLocationData() {
        return myLocationData;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.build();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    /** The overlays on the map, in the order they were added. */
    public List<Overlay> getOverlays() {
        return new ArrayList<>(overlays);
    }

    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }
}
