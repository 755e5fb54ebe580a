// Stand-in for Baidu trace SDK's OnCustomAttributeListener (not served): the columns attached to
// each gathered point.
package com.baidu.trace.model;

import java.util.Map;

public interface OnCustomAttributeListener {
    Map<String, String> onTrackAttributeCallback();

    Map<String, String> onTrackAttributeCallback(long locTime);
}
