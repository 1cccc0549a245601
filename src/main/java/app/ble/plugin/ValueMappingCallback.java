/*
 * Callback adapter that forwards its argument to a wrapped Function1 and returns Unit. Kind 0
 * passes the Boolean on unchanged, and any other kind wraps the kotlin.Result in a g0_2 before
 * forwarding.
 */
package app.ble.plugin;

import a9.g0_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ValueMappingCallback implements Function1<Object, Unit> {
    public final int kind;
    public final Function1 delegate;

    public ValueMappingCallback(Function1 function, int kind) {
        this.kind = kind;
        this.delegate = function;
    }

    @Override
    public final Unit invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                Boolean bool = (Boolean) obj;
                this.delegate.invoke(bool);
                return Unit.INSTANCE;
            }
            default: {
                kotlin.Result result = (kotlin.Result) obj;
                this.delegate.invoke(new g0_2(result));
                return Unit.INSTANCE;
            }
        }
    }
}
