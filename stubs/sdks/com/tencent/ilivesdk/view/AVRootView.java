// Stand-in for Tencent iLive's AVRootView (video renderer, not served): an empty view.
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AVRootView extends FrameLayout {
    public AVRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
