/*
 * Coroutine body whose only effect is to send a captured List as the success reply on a Flutter
 * MethodChannel result. create builds a fresh instance holding the same result and list with the
 * supplied continuation. invoke runs that instance's body once and returns Unit. The body has no
 * suspension point, so the reply is complete by the time invoke returns.
 */
package app.ble.plugin;

import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import io.flutter.plugin.common.MethodChannel;

public final class ListReplyRetryCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List $list;
    public final MethodChannel.Result $result;

    public ListReplyRetryCoroutine(MethodChannel.Result result, List list, Continuation continuation) {
        super(2, continuation);
        this.$result = result;
        this.$list = list;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ListReplyRetryCoroutine(this.$result, this.$list, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        ListReplyRetryCoroutine listReplyRetryCoroutine = (ListReplyRetryCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        listReplyRetryCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failure carried by the resume value, which skips the reply below.
        ResultKt.throwOnFailure(obj);
        // The captured list is handed to success unchanged; whatever it holds at this moment is
        // what the Dart side receives.
        this.$result.success(this.$list);
        return Unit.INSTANCE;
    }
}
