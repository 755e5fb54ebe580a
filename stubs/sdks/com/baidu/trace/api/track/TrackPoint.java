// Stand-in for Baidu trace SDK's TrackPoint and LatestPoint (not served): a gathered point, its
// time (epoch seconds) and the custom columns attached when it was gathered.
package com.baidu.trace.api.track;

import com.baidu.trace.model.LatLng;

import java.util.Map;

public class TrackPoint {
    private final LatLng location;
    private final long locTime;
    private final Map<String, String> columns;

    public TrackPoint(LatLng location, long locTime, Map<String, String> columns) {
        this.location = location;
        this.locTime = locTime;
        this.columns = columns;
    }

    public LatLng getLocation() {
        return location;
    }

    public long getLocTime() {
        return locTime;
    }

    public Map<String, String> getColumns() {
        return columns;
    }
}
