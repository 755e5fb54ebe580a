// Stand-in for Baidu trace SDK's OnEntityListener (not served).
package com.baidu.trace.api.entity;

import com.baidu.trace.model.TraceLocation;

public abstract class OnEntityListener {
    public void onReceiveLocation(TraceLocation location) {
    }
}
