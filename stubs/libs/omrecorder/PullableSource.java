// Stand-in for OmRecorder's PullableSource (not served by any registry): where audio is pulled from.
package omrecorder;

public interface PullableSource {
    AudioRecordConfig config();

    class Default implements PullableSource {
        private final AudioRecordConfig config;

        public Default(AudioRecordConfig config) { this.config = config; }

        @Override public AudioRecordConfig config() { return config; }
    }
}
