/*
 * Ends a component switch on the thread it is posted to. It shuts down the executor, runs the
 * optional callback and, only when delayed is set, waits two seconds before starting the activity
 * for the intent.
 */
package app.ble.plugin;

import android.content.Context;
import android.content.Intent;

import java.util.concurrent.ScheduledExecutorService;

import kotlin.jvm.functions.Function0;

public final class DelayedLaunchTask implements Runnable {
    public final Intent intent;
    public final Context context;
    public final boolean delayed;
    public final Function0 callback;
    public final ScheduledExecutorService executor;

    public DelayedLaunchTask(ScheduledExecutorService scheduledExecutorService, Function0 function0, boolean delayed, Context context, Intent intent) {
        this.executor = scheduledExecutorService;
        this.callback = function0;
        this.delayed = delayed;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public final void run() {
        try {
            // Shutdown refuses new tasks, but tasks already submitted still run.
            this.executor.shutdown();
            Function0 function0 = this.callback;
            if (function0 != null) {
                function0.invoke();
            }
            if (this.delayed) {
                // When posted by ComponentToggleTask, this blocks the main looper thread for the
                // full 2000 ms.
                Thread.sleep(2000L);
                this.context.startActivity(this.intent);
            }
        } catch (Throwable throwable) {
            // Any throwable, including an InterruptedException from the sleep, leaves run
            // unwrapped.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows a checked exception unwrapped, since run() cannot declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
