/*
 * Event-channel handler bound by kind to one of two plugin streams: kind 0 to dataSubscription and
 * any other kind to runningSubscription. onListen stores the new sink on the plugin and sends a
 * first event. onCancel ends the stored sink, if any, and clears the field. For kind 0 the first
 * event is whether HRPService is running, and the activity's keep-screen-on flag is set to match.
 * For the other kind the first event is the saved Bundle converted to a map, sent only when one
 * exists.
 */
package app.ble.plugin;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.EventChannel;

import ru.zenvonex.ble.HRPService;

public final class WakeLockStreamHandler implements EventChannel.StreamHandler {
    public final int kind;
    public final FitnessBlePlugin owner;

    public WakeLockStreamHandler(FitnessBlePlugin fitnessBlePlugin, int kind) {
        this.kind = kind;
        this.owner = fitnessBlePlugin;
    }

    @Override // io.flutter.plugin.common.EventChannel.StreamHandler
    public final void onCancel(Object arguments) {
        switch (this.kind) {
            case 0:
                FitnessBlePlugin fitnessBlePlugin = this.owner;
                EventChannel.EventSink eventSink = fitnessBlePlugin.dataSubscription;
                if (eventSink != null) {
                    // endOfStream tells the Dart listener the stream has finished; a null field
                    // means there is no sink to end, and nothing is sent.
                    eventSink.endOfStream();
                }
                // The field is set to null whether or not a sink was present, so after cancel it
                // is always null.
                fitnessBlePlugin.dataSubscription = null;
                return;
            default:
                FitnessBlePlugin fitnessBlePlugin2 = this.owner;
                EventChannel.EventSink eventSink2 = fitnessBlePlugin2.runningSubscription;
                if (eventSink2 != null) {
                    eventSink2.endOfStream();
                }
                fitnessBlePlugin2.runningSubscription = null;
                return;
        }
    }

    @Override // io.flutter.plugin.common.EventChannel.StreamHandler
    public final void onListen(Object obj, EventChannel.EventSink eventSink) {
        switch (this.kind) {
            case 0:
                FitnessBlePlugin fitnessBlePlugin = this.owner;
                // Storing the sink replaces any earlier one without calling endOfStream on it.
                fitnessBlePlugin.dataSubscription = eventSink;
                // The listener gets the current running state right away, for example true when
                // the service is already running, without waiting for a change.
                eventSink.success(Boolean.valueOf(HRPService.running));
                // FLAG_KEEP_SCREEN_ON is set while the service runs and cleared otherwise. With no
                // activity binding or no activity, the flag is left as it was.
                if (HRPService.running) {
                    ActivityPluginBinding activityBinding = fitnessBlePlugin.activityBinding;
                    if (activityBinding != null) {
                        Activity activity = activityBinding.getActivity();
                        if (activity == null) {
                            // onListen ends early here; the first event has already been sent, so
                            // only the window update is skipped.
                            return;
                        }
                        Window window = activity.getWindow();
                        if (window != null) {
                            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }
                    }
                } else {
                    ActivityPluginBinding activityBinding2 = fitnessBlePlugin.activityBinding;
                    if (activityBinding2 != null) {
                        Activity activity2 = activityBinding2.getActivity();
                        if (activity2 == null) {
                            return;
                        }
                        Window window2 = activity2.getWindow();
                        if (window2 != null) {
                            window2.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }
                    }
                }
                return;
            default:
                FitnessBlePlugin fitnessBlePlugin2 = this.owner;
                fitnessBlePlugin2.runningSubscription = eventSink;
                // With no saved Bundle, onListen sends no first event and only stores the sink.
                Bundle savedBundle = fitnessBlePlugin2.savedBundle;
                if (savedBundle != null) {
                    // bundleToMap receives both the plugin and the Bundle, and the map it returns
                    // is what is sent over the channel.
                    eventSink.success(FitnessBlePlugin.bundleToMap(fitnessBlePlugin2, savedBundle));
                    return;
                }
                return;
        }
    }
}
