// Stand-in for the google_sign_in_android plugin's Messages.Result<String> (obfuscated c9.s_2): a reply to Dart.
package c9;

public interface s_2 {
    void a(Throwable error);
}
