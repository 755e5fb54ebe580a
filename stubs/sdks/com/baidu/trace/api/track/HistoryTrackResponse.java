// Stand-in for Baidu trace SDK's HistoryTrackResponse (not served).
package com.baidu.trace.api.track;

import java.util.List;

public class HistoryTrackResponse {
    private final int status;
    private final String message;
    private final int total;
    private final List<TrackPoint> trackPoints;

    public HistoryTrackResponse(int status, String message, int total, List<TrackPoint> trackPoints) {
        this.status = status;
        this.message = message;
        this.total = total;
        this.trackPoints = trackPoints;
    }

    public int getStatus() {
        return status;
    }

    /** All points that match, over every page. */
    public int getTotal() {
        return total;
    }

    /** This page's points, oldest first. */
    public List<TrackPoint> getTrackPoints() {
        return trackPoints;
    }

    @Override
    public String toString() {
        return "HistoryTrackResponse{status=" + status + ", message=" + message + ", total=" + total
                + ", size=" + (trackPoints == null ? 0 : trackPoints.size()) + "}";
    }
}
