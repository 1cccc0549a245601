// Stand-in for Flutter's embedding: the method handlers of its system channels, one per kind
// (27: DeferredComponentChannel's handler).
package handlers;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class CallHandlerAdapter implements MethodChannel.MethodCallHandler {
    public final Object target;
    public final int kind;

    public CallHandlerAdapter(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Kind 27: the channel's owner keeps no deferred component manager, so a call gets no reply.
    }
}
