// Stand-in for Baidu trace SDK's LatestPointResponse (not served).
package com.baidu.trace.api.track;

public class LatestPointResponse {
    private final int tag;
    private final int status;
    private final String message;
    private final TrackPoint latestPoint;

    public LatestPointResponse(int tag, int status, String message, TrackPoint latestPoint) {
        this.tag = tag;
        this.status = status;
        this.message = message;
        this.latestPoint = latestPoint;
    }

    public int getTag() {
        return tag;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public TrackPoint getLatestPoint() {
        return latestPoint;
    }
}
