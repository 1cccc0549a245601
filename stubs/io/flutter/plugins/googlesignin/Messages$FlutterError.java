// Stand-in for the google_sign_in_android plugin's Messages.FlutterError: an error with a code, sent to Dart.
package io.flutter.plugins.googlesignin;

public class Messages$FlutterError extends RuntimeException {
    public final String code;

    public Messages$FlutterError(String code, String message) {
        super(message);
        this.code = code;
    }
}
