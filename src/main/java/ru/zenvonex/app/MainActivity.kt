package ru.zenvonex.app

import android.os.Bundle
import app.ble.plugin.ActivityIcons
import app.ble.plugin.FitnessBlePlugin
import app.ble.plugin.Logger2
import app.notify.NotificationHelper
import applink.launcher.AppLinkLauncherPlugin
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

/** The app's Flutter host activity: it attaches the app's plugins to the engine. */
class MainActivity : FlutterActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The launcher alias this start came through names the icon whose alias stays enabled.
        val icon = ActivityIcons.icons.entries.find { it.value.first == intent.component?.className }?.key
        NotificationHelper(0).restartNotification(this, icon)
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        flutterEngine.plugins.add(AppLinkLauncherPlugin())
        Logger2.obtain()
        flutterEngine.plugins.add(FitnessBlePlugin())
    }
}
