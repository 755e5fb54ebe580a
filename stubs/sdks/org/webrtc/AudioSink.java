// Stand-in for WebRTC's AudioSink as Qiniu RTC ships it (not served): receives remote audio frames.
package org.webrtc;

import java.nio.ByteBuffer;

public interface AudioSink {
    void onData(ByteBuffer audioData, int bitsPerSample, int sampleRate, int numberOfChannels, int numberOfFrames);
}
