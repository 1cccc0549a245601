/*
 * Completion handler that ignores the Throwable it receives and unlocks one of the plugin's two
 * limiters, passing null to unlock. Kind 0 unlocks the history limiter and any other kind unlocks
 * the steps limiter.
 */
package app.ble.plugin;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ResetCallback implements Function1<Object, Unit> {
    public final int kind;
    public final FitnessBlePlugin owner;

    public ResetCallback(FitnessBlePlugin fitnessBlePlugin, int kind) {
        this.kind = kind;
        this.owner = fitnessBlePlugin;
    }

    @Override
    public final Unit invoke(Object obj) {
        int kind = this.kind;
        Throwable th = (Throwable) obj;
        switch (kind) {
            case 0:
                this.owner.getHistoryLimiter().unlock(null);
                return Unit.INSTANCE;
            default:
                this.owner.getStepsLimiter().unlock(null);
                return Unit.INSTANCE;
        }
    }
}
