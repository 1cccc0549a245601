/*
 * Coroutine exception handler that first passes each exception it receives to the crash reporter,
 * then logs it at error level under a fixed tag.
 */
package app.ble.plugin;

import android.util.Log;
import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;
import reporting.CrashReporter;

public final class TrainingExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    @Override
    public final void handleException(CoroutineContext context, Throwable exception) {
        CrashReporter.getInstance().recordException(exception);
        Log.e("ru.zenvonex.ble.Trainings", "Coroutine exception", exception);
    }

    /**
     * The caller supplies the context key under which this element is registered.
     */
    public TrainingExceptionHandler(CoroutineContext.Key<?> key) {
        super(key);
    }
}
