// Stands in for FlutterFire core's FlutterFirebasePluginRegistry: merges the constants of the registered plugins
package io.flutter.plugins.firebase.core;

import appcore.AppInstance;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FlutterFirebasePluginRegistry {
    private static final Map<String, FlutterFirebasePlugin> plugins = new WeakHashMap<>();
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private FlutterFirebasePluginRegistry() {
    }

    public static void registerPlugin(String channelName, FlutterFirebasePlugin plugin) {
        synchronized (plugins) {
            plugins.put(channelName, plugin);
        }
    }

    public static Task<Map<String, Object>> getPluginConstantsForFirebaseApp(AppInstance app) {
        Map<String, FlutterFirebasePlugin> current;
        synchronized (plugins) {
            current = new HashMap<>(plugins);
        }
        return Tasks.call(executor, () -> {
            Map<String, Object> constants = new HashMap<>();
            for (Map.Entry<String, FlutterFirebasePlugin> entry : current.entrySet()) {
                constants.put(entry.getKey(), Tasks.await(entry.getValue().getPluginConstantsForFirebaseApp(app)));
            }
            return constants;
        });
    }
}
