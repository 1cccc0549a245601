/*
 * Runnable whose kind, set at construction, selects one of three unrelated tasks over five untyped
 * arguments. Kind 0 finishes a permission request: it unregisters the listener, checks each
 * requested permission on the activity and passes one Boolean to a callback. Kind 1 updates a
 * capture object's output, but only while the camera it was built for is still current. Any other
 * kind handles a recoverable sign-in error by failing the result or by starting the recovery
 * activity.
 */
package app.ble.plugin;

import H.H0_2;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.UserRecoverableAuthException;

import io.flutter.plugins.googlesignin.Messages$FlutterError;

import java.util.Objects;

import java.util.HashSet;

import kotlin.jvm.functions.Function1;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.PluginRegistry;

public final class PermissionAuthTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    public PermissionAuthTask(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, int kind) {
        this.kind = kind;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
        this.fifth = obj5;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                ((ActivityPluginBinding) this.first).removeRequestPermissionsResultListener((PluginRegistry.RequestPermissionsResultListener) this.second);
                String[] strArr = (String[]) this.third;
                int length = strArr.length;
                boolean granted = true;
                // Every permission must be granted. The loop stops at the first check that is not
                // 0 (PERMISSION_GRANTED), so if the first of two is denied, the second is never
                // checked and false is reported. An empty array leaves granted true.
                for (int i = 0; i < length; i++) {
                    if (((Activity) this.fifth).checkSelfPermission(strArr[i]) != 0) {
                        granted = false;
                        break;
                    }
                }
                ((Function1) this.fourth).invoke(Boolean.valueOf(granted));
                return;
            case 1:
                W.L_2 capture = (W.L_2) this.first;
                H.B_2 current = capture.c();
                H.B_2 camera = (H.B_2) this.third;
                // Identity comparison: if capture.c() now returns another camera, nothing is
                // updated and N() is not called.
                if (camera == current) {
                    // t is assigned before the output is looked up because output.a receives this
                    // new value.
                    capture.t = ((Q.n_2) this.second).d(camera, true);
                    X.a_2 config = (X.a_2) this.fourth;
                    W.N_2 output = (W.N_2) B9.e_2.v(config, X.a_2.b);
                    // A null lookup result throws here, before output.a and N() run.
                    Objects.requireNonNull(output);
                    output.a(capture.t, (H0_2) this.fifth);
                    capture.N();
                }
                return;
            default:
                g9.b_2 delegate = (g9.b_2) this.first;
                Boolean bool = (Boolean) this.second;
                UserRecoverableAuthException userRecoverableAuthException = (UserRecoverableAuthException) this.fourth;
                c9.s_2 result = (c9.s_2) this.third;
                // Recovery is attempted only when the flag is true and delegate.e is null;
                // otherwise the caller gets the error carrying the exception's message.
                if (!bool.booleanValue() || delegate.e != null) {
                    result.a(new Messages$FlutterError("user_recoverable_auth", userRecoverableAuthException.getLocalizedMessage()));
                    return;
                }
                f.m_2 activity = delegate.b;
                // Without an activity nothing can be started, so the result fails with the
                // foreground text prefixed to the exception's message.
                if (activity == null) {
                    result.a(new Messages$FlutterError("user_recoverable_auth", "Cannot recover auth because app is not in foreground. " + userRecoverableAuthException.getLocalizedMessage()));
                    return;
                }
                // delegate.a is called with "getTokens", the result and the fifth argument before
                // the recovery activity is started.
                delegate.a("getTokens", null, null, null, result, (String) this.fifth);
                Intent intent = userRecoverableAuthException.a;
                if (intent != null) {
                    // The Intent copy constructor is used, so the started activity gets a copy
                    // rather than the exception's own instance.
                    intent = new Intent(intent);
                } else {
                    // With no intent, the case chosen from field b only picks which log message is
                    // written; every case leaves intent null.
                    switch (y.t_2.l(userRecoverableAuthException.b)) {
                        case 0:
                            Log.w("Auth", "Make sure that an intent was provided to class instantiation.");
                            intent = null;
                            break;
                        case 1:
                            Log.e("Auth", "This shouldn't happen. Gms API throwing this exception should support the recovery Intent.");
                            intent = null;
                            break;
                        case 2:
                            Log.e("Auth", "this instantiation of UserRecoverableAuthException doesn't support an Intent.");
                            intent = null;
                            break;
                        default:
                            intent = null;
                            break;
                    }
                }
                // 53294 is the request code that the activity result will carry back.
                activity.startActivityForResult(intent, 53294);
                return;
        }
    }
}
