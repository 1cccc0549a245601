/*
 * Coroutine body that answers a Flutter MethodChannel call with a captured List. create pairs the
 * same result and list with a new continuation, and invoke runs that copy's body immediately and
 * returns Unit. invokeSuspend makes the reply. Nothing in the body suspends, so the reply is
 * delivered before invoke returns.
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

public final class ListReplyCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List $list;
    public final MethodChannel.Result $result;

    public ListReplyCoroutine(MethodChannel.Result result, List list, Continuation continuation) {
        super(2, continuation);
        this.$result = result;
        this.$list = list;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ListReplyCoroutine(this.$result, this.$list, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        ListReplyCoroutine listReplyCoroutine = (ListReplyCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        listReplyCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown here, and in that case no success reply is sent.
        ResultKt.throwOnFailure(obj);
        // The list is passed to success as the same reference that was captured at construction.
        this.$result.success(this.$list);
        return Unit.INSTANCE;
    }
}
