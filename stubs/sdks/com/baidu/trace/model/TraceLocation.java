// Stand-in for Baidu trace SDK's TraceLocation (not served): a real-time location answer.
package com.baidu.trace.model;

public class TraceLocation {
    private final int status;
    private final double latitude;
    private final double longitude;
    private final String time;
    private final CoordType coordType;

    public TraceLocation(int status, double latitude, double longitude, String time, CoordType coordType) {
        this.status = status;
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
        this.coordType = coordType;
    }

    public int getStatus() {
        return status;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** yyyy-MM-dd HH:mm:ss */
    public String getTime() {
        return time;
    }

    public CoordType getCoordType() {
        return coordType;
    }
}
