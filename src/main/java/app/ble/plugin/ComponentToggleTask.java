/*
 * Switches which component of the app is enabled and then relaunches it. run enables the target
 * when enabled is set and disables every listed component when disableOthers is set. It then
 * builds an Intent aimed at the target and posts a DelayedLaunchTask, carrying the executor and
 * callback, to the main looper.
 */
package app.ble.plugin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ScheduledExecutorService;

import kotlin.jvm.functions.Function0;

public final class ComponentToggleTask implements Runnable {
    public final ComponentName component;
    public final ArrayList components;
    public final Context context;
    public final boolean disableOthers;
    public final ScheduledExecutorService executor;
    public final Function0 callback;
    public final boolean enabled;
    public final PackageManager packageManager;

    public ComponentToggleTask(ComponentName componentName, boolean enabled, PackageManager packageManager, boolean disableOthers, ArrayList arrayList, Context context, ScheduledExecutorService scheduledExecutorService, Function0 function0) {
        this.component = componentName;
        this.enabled = enabled;
        this.packageManager = packageManager;
        this.disableOthers = disableOthers;
        this.components = arrayList;
        this.context = context;
        this.executor = scheduledExecutorService;
        this.callback = function0;
    }

    @Override
    public final void run() {
        Log.d("ICON", "Enable " + this.component);
        if (this.enabled) {
            // State 1 is the enabled state and flags 3 combine DONT_KILL_APP with SYNCHRONOUS, so
            // the change applies without stopping the app.
            this.packageManager.setComponentEnabledSetting(this.component, 1, 3);
        }
        // This loop runs after the enable, so a target that is also in the list ends up disabled.
        if (this.disableOthers) {
            Iterator it = this.components.iterator();
            while (it.hasNext()) {
                ComponentName componentName = (ComponentName) it.next();
                Log.d("ICON", "Disable " + componentName);
                this.packageManager.setComponentEnabledSetting(componentName, 2, 3);
            }
        }
        Intent intent = new Intent();
        intent.setComponent(this.component);
        intent.setFlags(402669584);
        Log.d("ICON", "Start " + intent);
        Context context = this.context;
        // enabled becomes the launch task's delayed flag, so when enabled is false the callback
        // still runs but no activity is started.
        new Handler(context.getMainLooper()).post(new DelayedLaunchTask(this.executor, this.callback, this.enabled, context, intent));
    }
}
