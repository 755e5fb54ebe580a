// Stand-in for Baidu map SDK's TextureMapView (a renderer, not served): the same empty view as the
// MapView stand-in, holding a BaiduMap that keeps what the app puts on it.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;

public class TextureMapView extends MapView {

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
