// Stand-in for OmRecorder (not served by any registry). The microphone is a device: stopRecording writes
// a valid WAV file holding silence for the time recorded (SystemClock.elapsedRealtime, which a
// Robolectric test can advance) in the source's format, and passes that PCM to the chunk listener.
package omrecorder;

import android.os.SystemClock;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public final class OmRecorder {
    public static Recorder wav(PullTransport transport, File file) {
        return new Recorder() {
            private long startedAt;

            @Override public void startRecording() { startedAt = SystemClock.elapsedRealtime(); }

            @Override public void stopRecording() throws IOException {
                AudioRecordConfig c = transport.pullableSource().config();
                int frame = c.channels() * c.bitsPerSample() / 8, byteRate = c.frequency() * frame;
                byte[] pcm = new byte[(int) ((SystemClock.elapsedRealtime() - startedAt) * c.frequency() / 1000) * frame];
                if (c.bitsPerSample() == 8) Arrays.fill(pcm, (byte) 0x80);
                if (transport.listener() != null) transport.listener().onAudioChunkPulled(() -> pcm);
                ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
                h.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVE".getBytes()).put("fmt ".getBytes())
                        .putInt(16).putShort((short) 1).putShort((short) c.channels()).putInt(c.frequency())
                        .putInt(byteRate).putShort((short) frame).putShort((short) c.bitsPerSample())
                        .put("data".getBytes()).putInt(pcm.length);
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(h.array());
                    out.write(pcm);
                }
            }
        };
    }
}
