// Stand-in for Baidu location SDK's LocationClientOption (not served): the property-style settings are kept as given.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy }

    private LocationMode locationMode = LocationMode.Hight_Accuracy;
    private int scanSpan;
    private boolean openGps;
    private boolean locationNotify;
    private boolean needLocationDescribe;

    public LocationMode getLocationMode() {
        return locationMode;
    }

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    /**
     * Ignored here; in the Baidu SDK this chooses the coordinate system of the reported fixes.
     */
    public void setCoorType(String coorType) {
    }

    public int getScanSpan() {
        return scanSpan;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public boolean isOpenGps() {
        return openGps;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public boolean isLocationNotify() {
        return locationNotify;
    }

    public void setLocationNotify(boolean locationNotify) {
        this.locationNotify = locationNotify;
    }

    public boolean isNeedLocationDescribe() {
        return needLocationDescribe;
    }

    public void setNeedLocationDescribe(boolean needLocationDescribe) {
        this.needLocationDescribe = needLocationDescribe;
    }

    /**
     * Ignored here, unlike the Baidu SDK, where false leaves the address out of fixes.
     */
    public void setIsNeedAddress(boolean needAddress) {
    }

    public void setIsNeedAltitude(boolean needAltitude) {
    }

    public void setWifiCacheTimeOut(int wifiCacheTimeOut) {
    }
}
