// Stands in for FlutterFire core's FlutterFirebasePlugin (the constants a plugin gives for an app)
package io.flutter.plugins.firebase.core;

import appcore.AppInstance;
import com.google.android.gms.tasks.Task;
import java.util.Map;

public interface FlutterFirebasePlugin {
    Task<Map<String, Object>> getPluginConstantsForFirebaseApp(AppInstance app);
}
