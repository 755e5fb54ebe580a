// Stand-in for Baidu trace SDK's OnTrackListener (not served).
package com.baidu.trace.api.track;

public abstract class OnTrackListener {
    public void onHistoryTrackCallback(HistoryTrackResponse response) {
    }

    public void onLatestPointCallback(LatestPointResponse response) {
    }
}
