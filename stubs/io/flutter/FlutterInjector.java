// Stand-in for Flutter's embedding (io.flutter.FlutterInjector): the engine's one injector of shared services.
package io.flutter;

public final class FlutterInjector {
    private static FlutterInjector instance;

    public static synchronized FlutterInjector instance() {
        if (instance == null) instance = new FlutterInjector();
        return instance;
    }
}
