package ru.zenvonex.app

import applink.launcher.AppLinkLauncherPlugin
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

/** The app's Flutter host activity: it attaches the app's plugins to the engine. */
class MainActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        flutterEngine.plugins.add(AppLinkLauncherPlugin())
    }
}
