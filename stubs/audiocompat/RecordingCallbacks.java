// Stands in for CameraX's audio Api29Impl (AudioRecord recording-callback registration)
package audiocompat;

import android.media.AudioManager;
import android.media.AudioRecord;
import java.util.concurrent.Executor;

public final class RecordingCallbacks {
    private RecordingCallbacks() {
    }

    public static void register(AudioRecord record, Executor executor, AudioManager.AudioRecordingCallback callback) {
        record.registerAudioRecordingCallback(executor, callback);
    }

    public static void unregister(AudioRecord record, AudioManager.AudioRecordingCallback callback) {
        record.unregisterAudioRecordingCallback(callback);
    }
}
