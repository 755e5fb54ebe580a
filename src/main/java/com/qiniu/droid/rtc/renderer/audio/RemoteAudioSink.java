/*
 * Forwards each block of decoded remote audio from WebRTC to a callback, tagged with the user id
 * given at construction and the block's computed byte size.
 */
package com.qiniu.droid.rtc.renderer.audio;

import com.qiniu.droid.rtc.QNRemoteAudioCallback;

import java.nio.ByteBuffer;

import org.webrtc.AudioSink;

public class RemoteAudioSink implements AudioSink {

    private String userId;
    QNRemoteAudioCallback callback;

    public RemoteAudioSink(String userId, QNRemoteAudioCallback callback) {
        this.userId = userId;
        this.callback = callback;
    }

    @Override
    public void onData(ByteBuffer audioData, int bitsPerSample, int sampleRate, int numberOfChannels, int numberOfFrames) {
        if (callback != null) {
            // For example, 480 frames × 2 channels × 16 bits / 8 gives 1920 bytes.
            int size = numberOfFrames * numberOfChannels * bitsPerSample / 8;
            callback.onRemoteAudioAvailable(userId, audioData, size, bitsPerSample, sampleRate, numberOfChannels);
        }
    }
}
