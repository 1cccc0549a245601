// Stand-in for Flutter's embedding (io.flutter.embedding.engine.FlutterJNI): the engine interface, font manager prefetch only.
package io.flutter.embedding.engine;

public class FlutterJNI {
    private boolean fontManagerPrefetched;

    public void prefetchDefaultFontManager() {
        fontManagerPrefetched = true;
    }

    public boolean isFontManagerPrefetched() {
        return fontManagerPrefetched;
    }
}
