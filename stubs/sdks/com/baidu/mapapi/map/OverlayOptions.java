// Stand-in for Baidu map SDK's OverlayOptions (not served): builds the overlay BaiduMap.addOverlay adds.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay build();
}
