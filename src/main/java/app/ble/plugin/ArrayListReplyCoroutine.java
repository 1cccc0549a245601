/*
 * Coroutine body that completes a Flutter MethodChannel result with a captured ArrayList as the
 * success value. create copies the captured result and list into a fresh instance bound to the
 * given continuation. invoke builds that instance and runs its body once. invokeSuspend sends the
 * reply. The body never suspends, so the reply goes out during the invoke call and invoke returns
 * Unit.
 */
package app.ble.plugin;

import java.util.ArrayList;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import io.flutter.plugin.common.MethodChannel;

public final class ArrayListReplyCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ArrayList $list;
    public final MethodChannel.Result $result;

    public ArrayListReplyCoroutine(MethodChannel.Result result, ArrayList arrayList, Continuation continuation) {
        super(2, continuation);
        this.$result = result;
        this.$list = arrayList;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ArrayListReplyCoroutine(this.$result, this.$list, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Each call works on a new instance that shares the captured result and list but uses the
        // caller's continuation; the value returned by the body is discarded.
        ArrayListReplyCoroutine arrayListReplyCoroutine = (ArrayListReplyCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        arrayListReplyCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // If the resumed value holds a failure it is rethrown here, so success is sent only on a
        // normal start.
        ResultKt.throwOnFailure(obj);
        this.$result.success(this.$list);
        return Unit.INSTANCE;
    }
}
