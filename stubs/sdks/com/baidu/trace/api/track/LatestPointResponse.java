// Stand-in for Baidu trace SDK's LatestPointResponse (not served).
package com.baidu.trace.api.track;

public class LatestPointResponse {
    private final int status;
    private final TrackPoint latestPoint;

    public LatestPointResponse(int status, TrackPoint latestPoint) {
        this.status = status;
        this.latestPoint = latestPoint;
    }

    public int getStatus() {
        return status;
    }

    public TrackPoint getLatestPoint() {
        return latestPoint;
    }
}
