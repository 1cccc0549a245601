/*
 * The coroutine captures only the MethodChannel result. create clones it with the given
 * continuation, and invoke runs the new instance's body at once and returns Unit. invokeSuspend
 * checks the resumed value and then replies. Because the body never suspends, the reply is sent
 * within the invoke call itself.
 */
package app.ble.plugin;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import io.flutter.plugin.common.MethodChannel;

/**
 * Coroutine body that completes $result with an empty list as the success value and carries no payload
 * of its own.
 */
public final class EmptyReplyCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MethodChannel.Result $result;

    public EmptyReplyCoroutine(MethodChannel.Result result, Continuation continuation) {
        super(2, continuation);
        this.$result = result;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new EmptyReplyCoroutine(this.$result, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        EmptyReplyCoroutine emptyReplyCoroutine = (EmptyReplyCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        emptyReplyCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure in the resumed value is thrown here before any reply is made, leaving the
        // result unanswered in that case.
        ResultKt.throwOnFailure(obj);
        // The Dart side receives a list of size zero rather than null.
        this.$result.success(CollectionsKt.emptyList());
        return Unit.INSTANCE;
    }
}
