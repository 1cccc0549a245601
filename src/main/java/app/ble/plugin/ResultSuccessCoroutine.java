/*
 * Coroutine body that completes a Flutter method call by reporting true through the stored Result.
 * invoke makes a fresh instance and runs invokeSuspend, which never suspends. After rethrowing any
 * failure carried in its input, it calls success once and returns Unit.
 */
package app.ble.plugin;

import kotlin.ResultKt;
import kotlin.Unit;
import io.flutter.plugin.common.MethodChannel.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ResultSuccessCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Result callback;

    public ResultSuccessCoroutine(Result result, Continuation continuation) {
        super(2, continuation);
        this.callback = result;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The scope argument is ignored; only the Result is carried over.
        return new ResultSuccessCoroutine(this.callback, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ResultSuccessCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // If the resumed value is a failure it is rethrown here, and success is not called.
        ResultKt.throwOnFailure(result);
        this.callback.success(Boolean.TRUE);
        return Unit.INSTANCE;
    }
}
