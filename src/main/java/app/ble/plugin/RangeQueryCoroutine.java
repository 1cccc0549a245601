/*
 * Coroutine body that turns a Pair of start and end times into a Flow of StepsData. create copies
 * the bucket size, HistoryClient and plugin into a fresh instance and stores the pair. invoke then
 * runs invokeSuspend, which aligns both ends to the bucket. It returns a flow whose collection
 * runs a HeartRateQuery over that range.
 */
package app.ble.plugin;

import com.google.android.gms.fitness.HistoryClient;
import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.FlowKt;

public final class RangeQueryCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final long bucketMillis;
    public final FitnessBlePlugin plugin;
    public final HistoryClient store;
    /**
     * Set only by create; on an instance built by the constructor alone it is null and
     * invokeSuspend fails when reading its ends.
     */
    public Object pair;

    public RangeQueryCoroutine(long bucketMillis, HistoryClient recordStore, FitnessBlePlugin fitnessBlePlugin, Continuation continuation) {
        super(2, continuation);
        this.bucketMillis = bucketMillis;
        this.store = recordStore;
        this.plugin = fitnessBlePlugin;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        HistoryClient recordStore = this.store;
        FitnessBlePlugin fitnessBlePlugin = this.plugin;
        RangeQueryCoroutine rangeQueryCoroutine = new RangeQueryCoroutine(this.bucketMillis, recordStore, fitnessBlePlugin, continuation);
        rangeQueryCoroutine.pair = value;
        return rangeQueryCoroutine;
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        // invoke builds a new instance on every call, so one lambda can serve several pairs.
        return ((RangeQueryCoroutine) create((Pair) value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        Pair iconEntry = (Pair) this.pair;
        // Both range ends are rounded down to a whole bucket
        long longValue = ((Number) iconEntry.getFirst()).longValue();
        long bucket = this.bucketMillis;
        // With a bucket of 60000, a start of 125000 becomes 120000 and an end of 179999 also
        // becomes 120000, so the range can shrink to one point. Negative times round toward zero,
        // and a zero bucket throws ArithmeticException.
        long start = (longValue / bucket) * bucket;
        long longValue2 = ((Number) iconEntry.getSecond()).longValue();
        long end = (longValue2 / bucket) * bucket;
        // The flow is cold: no query runs until it is collected, and each collection builds its
        // own HeartRateQuery.
        return FlowKt.<StepsData>flow((collector, continuation) -> new HeartRateQuery(this.store, start, end, bucket, this.plugin, (FlowCollector<StepsData>) collector).invoke(continuation));
    }
}
