package app.ble.plugin;

import android.util.Log;

public final class TrainingExceptionHandler extends W9.a_2 implements pa.C_2 {
    @Override
    public final void g(Throwable exception) {
        // Exceptions are passed on, then logged; none is rethrown.
        T6.c_2.a().b(exception);
        Log.e("ru.zenvonex.ble.Trainings", "Coroutine exception", exception);
    }

    public TrainingExceptionHandler(W9.h_2 key) {
        super(key);
    }
}
