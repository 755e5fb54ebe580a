// Stand-in for Baidu location SDK's BDLocation (not served): one fix reported by LocationClient.
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final Address address;
    private final String locationDescribe;

    BDLocation(int locType, double latitude, double longitude, Address address, String locationDescribe) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.locationDescribe = locationDescribe;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Fixed at 0 here; the Baidu SDK gives the fix's accuracy radius in metres.
     */
    public float getRadius() {
        return 0f;
    }

    /**
     * Fixed at 0 here; the Baidu SDK gives the fix's heading.
     */
    public float getDirection() {
        return 0f;
    }

    public Address getAddress() {
        return address;
    }

    /** City, district and street run together, or null without a fix. */
    public String getAddrStr() {
        return address.city == null ? null : address.city + address.district + address.street;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }
}
