/*
 * Receives result codes from a service and acts on one of two targets, chosen by the constructor:
 * mode 0 holds the plugin and mode 1 a TaskCompletionSource. In mode 0, code 1 keeps the screen on
 * and sends true on the data stream. Code 3 stores the bundle and sends it as a map on the running
 * stream. Code 2 clears the screen flag, drops the stored bundle and sends false. In mode 1 any
 * code completes the task.
 */
package app.ble.plugin;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.tasks.TaskCompletionSource;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.EventChannel.EventSink;

public final class ServiceResultReceiver extends ResultReceiver {
    /**
     * Fixed by the constructor used; any value but 0 takes the default branch.
     */
    public final int mode;
    /**
     * Cast in onReceiveResult according to mode, so the type of the target must match mode.
     */
    public final Object target;

    public ServiceResultReceiver(FitnessBlePlugin fitnessBlePlugin, Handler handler) {
        super(handler);
        this.mode = 0;
        this.target = fitnessBlePlugin;
    }

    @Override
    public final void onReceiveResult(int i, Bundle bundle) {
        Object target = this.target;
        switch (this.mode) {
            case 0:
                // Only mode 0 calls the base method; the default branch skips it.
                super.onReceiveResult(i, bundle);
                FitnessBlePlugin fitnessBlePlugin = (FitnessBlePlugin) target;
                // Codes other than 1, 2 and 3 are ignored after the base call.
                if (i == 1) {
                    ActivityPluginBinding activityBinding = fitnessBlePlugin.activityBinding;
                    if (activityBinding != null) {
                        Activity activity = activityBinding.getActivity();
                        if (activity != null) {
                            Window window = activity.getWindow();
                            // Any link from binding to window may be null, for example when no
                            // activity is attached; the flag is then skipped but true is still
                            // sent.
                            if (window != null) {
                                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }
                        }
                    }
                    EventSink eventSink = fitnessBlePlugin.dataSubscription;
                    if (eventSink != null) {
                        eventSink.success(Boolean.TRUE);
                    }
                } else if (i == 3) {
                    // A code 3 without a bundle keeps the previous saved bundle and emits nothing.
                    if (bundle != null) {
                        fitnessBlePlugin.savedBundle = bundle;
                        EventSink eventSink2 = fitnessBlePlugin.runningSubscription;
                        if (eventSink2 != null) {
                            eventSink2.success(FitnessBlePlugin.bundleToMap(fitnessBlePlugin, bundle));
                        }
                    }
                } else if (i == 2) {
                    ActivityPluginBinding activityBinding2 = fitnessBlePlugin.activityBinding;
                    if (activityBinding2 != null) {
                        Activity activity2 = activityBinding2.getActivity();
                        if (activity2 != null) {
                            Window window2 = activity2.getWindow();
                            if (window2 != null) {
                                window2.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }
                        }
                    }
                    // The saved bundle is cleared even when no activity is attached.
                    fitnessBlePlugin.savedBundle = null;
                    EventSink eventSink3 = fitnessBlePlugin.dataSubscription;
                    if (eventSink3 != null) {
                        eventSink3.success(Boolean.FALSE);
                    }
                }
                return;
            default:
                ((TaskCompletionSource) target).trySetResult(null);
                return;
        }
    }

    public ServiceResultReceiver(Handler handler, TaskCompletionSource taskCompletionSource) {
        super(handler);
        this.mode = 1;
        this.target = taskCompletionSource;
    }
}
