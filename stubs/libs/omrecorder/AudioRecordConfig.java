// Stand-in for OmRecorder's AudioRecordConfig (not served by any registry): the recording format.
package omrecorder;

import android.media.AudioFormat;

/**
 * Default drops audioSource here, while OmRecorder's config keeps it for opening the microphone.
 */
public interface AudioRecordConfig {
    int frequency();

    int channels();

    int bitsPerSample();

    class Default implements AudioRecordConfig {
        private final int audioEncoding, channelPositionMask, frequency;

        public Default(int audioSource, int audioEncoding, int channelPositionMask, int frequency) {
            this.audioEncoding = audioEncoding;
            this.channelPositionMask = channelPositionMask;
            this.frequency = frequency;
        }

        @Override public int frequency() { return frequency; }

        @Override public int channels() { return channelPositionMask == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1; }

        @Override public int bitsPerSample() { return audioEncoding == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16; }
    }
}
