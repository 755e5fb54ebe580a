// Stand-in for Baidu map SDK's MapView (a renderer, not served): an empty view holding a BaiduMap
// that keeps what the app puts on it (getMap().getOverlays(), getMapStatus(), my-location data).
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.mapapi.SDKInitializer;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SDKInitializer.getContext();
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }
}
