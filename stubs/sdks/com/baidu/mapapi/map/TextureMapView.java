// Stand-in for Baidu map SDK's TextureMapView (a renderer, not served): an empty view holding a BaiduMap
// that keeps what the app puts on it (getMap().getOverlays(), getMapStatus(), my-location data).
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.mapapi.SDKInitializer;

public class TextureMapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();
    private boolean resumed;

    public TextureMapView(Context context) {
        this(context, null);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SDKInitializer.getContext();
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        resumed = false;
        map.clear();
    }

    public boolean isResumed() {
        return resumed;
    }
}
