// Stand-in for OmRecorder's PullTransport (not served by any registry): the source and the listener
// told of each pulled chunk.
package omrecorder;

public interface PullTransport {
    PullableSource pullableSource();

    OnAudioChunkPulledListener listener();

    interface OnAudioChunkPulledListener {
        void onAudioChunkPulled(AudioChunk audioChunk);
    }

    class Default implements PullTransport {
        private final PullableSource source;
        private final OnAudioChunkPulledListener listener;

        public Default(PullableSource source, OnAudioChunkPulledListener listener) {
            this.source = source;
            this.listener = listener;
        }

        @Override public PullableSource pullableSource() { return source; }

        @Override public OnAudioChunkPulledListener listener() { return listener; }
    }
}
