// Stand-in for OmRecorder's Recorder (not served by any registry).
package omrecorder;

import java.io.IOException;

public interface Recorder {
    void startRecording();

    void stopRecording() throws IOException;
}
