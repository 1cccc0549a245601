// Stands in for Flutter's FlutterLoader: the loader whose engine interface prefetches the default font manager.
package engine

import io.flutter.embedding.engine.FlutterJNI

class EngineLoader(val jni: FlutterJNI)
