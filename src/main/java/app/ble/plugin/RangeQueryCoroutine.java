package app.ble.plugin;

import F.ResultKt;
import R0.Flow;
import S9.IconEntry;
import S9.Unit;
import X9.CoroutineSingletons;
import W9.Continuation;
import Y9.SuspendLambda;
import fa.Function2;
import s5.RecordStore;

/**
 * Coroutine body that turns a pair of range ends into a HeartRateQuery flow aligned to
 * bucketMillis.
 */
public final class RangeQueryCoroutine extends SuspendLambda implements Function2 {
    public final long bucketMillis;
    public final FitnessBlePlugin plugin;
    public final RecordStore store;
    public Object pair;

    public RangeQueryCoroutine(long bucketMillis, RecordStore recordStore, FitnessBlePlugin fitnessBlePlugin, Continuation continuation) {
        super(2, continuation);
        this.bucketMillis = bucketMillis;
        this.store = recordStore;
        this.plugin = fitnessBlePlugin;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        RecordStore recordStore = this.store;
        FitnessBlePlugin fitnessBlePlugin = this.plugin;
        RangeQueryCoroutine rangeQueryCoroutine = new RangeQueryCoroutine(this.bucketMillis, recordStore, fitnessBlePlugin, continuation);
        // invokeSuspend reads pair, and this is the only place it is set, so every run must go
        // through create.
        rangeQueryCoroutine.pair = value;
        return rangeQueryCoroutine;
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        return ((RangeQueryCoroutine) create((IconEntry) value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        IconEntry iconEntry = (IconEntry) this.pair;
        // Both range ends are rounded down to a whole bucket
        long longValue = ((Number) iconEntry.a).longValue();
        long bucket = this.bucketMillis;
        // Division truncates toward zero, e.g. bucket 60000 and 125000 give 120000, but -1 gives
        // 0. A zero bucketMillis throws ArithmeticException.
        long start = (longValue / bucket) * bucket;
        long longValue2 = ((Number) iconEntry.b).longValue();
        return new Flow(new HeartRateQuery(this.store, start, (longValue2 / bucket) * bucket, bucket, this.plugin, null));
    }
}
