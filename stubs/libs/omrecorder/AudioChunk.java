// Stand-in for OmRecorder's AudioChunk (not served by any registry): a piece of recorded PCM.
package omrecorder;

public interface AudioChunk {
    byte[] toBytes();
}
