// Stands in for CameraX's EncoderImpl (states as R8-unboxed ints: 1 CONFIGURED, 2 STARTED, 3 PAUSED, 4 STOPPING, 5 PENDING_START, 6 PENDING_START_PAUSED, 7 PENDING_RELEASE, 8 ERROR, 9 RELEASED)
package encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;

public class EncoderCore {
    public final String tag;
    public final MediaCodec codec;
    public final MediaFormat format;
    public final EncoderInput input;
    public boolean surfaceDetached;
    public boolean flushedOnStop;
    private int state = 1;

    public EncoderCore(String tag, MediaCodec codec, MediaFormat format, EncoderInput input) {
        this.tag = tag;
        this.codec = codec;
        this.format = format;
        this.input = input;
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void resetCodec() {
        flushedOnStop = false;
        surfaceDetached = false;
        codec.reset();
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
    }

    /**
     * Starts the codec and sets STARTED whatever the state, unlike CameraX, whose start depends on
     * the current state.
     */
    public void startCodec() {
        codec.start();
        setState(2);
    }

    public void pauseCodec() {
        setState(3);
    }

    public void releaseNow() {
        codec.release();
        setState(9);
    }
}
