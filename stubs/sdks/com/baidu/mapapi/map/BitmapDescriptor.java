// Stand-in for Baidu map SDK's BitmapDescriptor (not served): a marker image, from a resource
// (decoded when first asked for) or drawn from a view.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.mapapi.SDKInitializer;

public class BitmapDescriptor {
    private final int resourceId;
    private Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** The drawable or mipmap id it was made from; 0 for one drawn from a view. */
    public int getResourceId() {
        return resourceId;
    }

    public Bitmap getBitmap() {
        if (bitmap == null && resourceId != 0) {
            bitmap = BitmapFactory.decodeResource(SDKInitializer.getContext().getResources(), resourceId);
        }
        return bitmap;
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
