/*
 * Exercises the two behaviours PermissionAuthTask selects by its last constructor argument. Kind 1
 * builds a video surface request on a capture object, and kind 2 turns a recoverable sign-in error
 * into either an error reply or a recovery activity launch. Each test runs new tasks over shared
 * collaborators several times and checks what accumulated in them.
 */
package app.ble.plugin

import H.B_2
import H.H0_2
import Q.n_2
import W.L_2
import W.N_2
import android.content.Intent
import c9.s_2
import com.google.android.gms.auth.UserRecoverableAuthException
import com.google.android.gms.auth.UserRecoverableAuthException.IntentMode
import f.m_2
import g9.b_2
import io.flutter.plugins.googlesignin.`Messages$FlutterError` as FlutterError
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionAuthTaskTest {
    @Test
    fun kind1RefreshesTheVideoSurfaceRequestForTheSameCamera() {
        val camera = B_2()
        val edge = n_2()
        val output = N_2()
        val config = X.a_2().apply { options[X.a_2.b] = output }
        val capture = L_2().apply { this.camera = camera }
        // Each call builds a fresh kind-1 task over the same capture, edge and config, varying
        // only the third argument.
        val run = { c: B_2 -> PermissionAuthTask(capture, edge, c, config, H0_2.UPTIME, 1).run() }
        // An instance other than capture.camera produces no request.
        run(B_2())
        assertNull(capture.t)
        run(camera)
        val request = capture.t as n_2.Request
        // The request carries the edge, the camera and primary=true, is handed to the output with
        // the timebase, and is recorded in transformSentFor.
        assertEquals(listOf(edge, camera, true, request, H0_2.UPTIME, request),
            listOf(request.edge, request.camera, request.primary, output.request, output.timebase, capture.transformSentFor))
        config.options.clear()
        // Once the output option is gone, the task throws NullPointerException.
        assertThrows(NullPointerException::class.java) { run(camera) }
    }

    @Test
    fun kind2RecoversTheAuthErrorThroughTheActivity() {
        val errors = mutableListOf<Pair<String, String?>>()
        // The result callback records the code and message of each FlutterError it receives.
        val result = s_2 { (it as FlutterError).let { e -> errors += e.code to e.message } }
        val intent = Intent("recover")
        val error = UserRecoverableAuthException("denied", intent, IntentMode.NOT_PROVIDED)
        val delegate = b_2()
        val run = { recover: Boolean -> PermissionAuthTask(delegate, recover, result, error, "a@b", 2).run() }
        // Without recovery the error is reported with its own message. With recovery but no
        // activity in delegate.b, the foreground message is reported instead.
        run(false)
        run(true)
        // With an activity present, recovery records a getTokens call for the account and starts
        // the activity for result, using request code 53294 and a copy of the error's intent.
        delegate.b = Robolectric.buildActivity(m_2::class.java).get()
        run(true)
        assertEquals(listOf("getTokens", "a@b"), listOf(delegate.e.method, delegate.e.data))
        val started = shadowOf(delegate.b).nextStartedActivityForResult
        assertEquals(listOf(53294, "recover"), listOf(started.requestCode, started.intent.action))
        assertNotSame(intent, started.intent)
        // A further recovery after one has been started reports the plain message again, giving
        // the third entry in errors.
        run(true)
        val code = "user_recoverable_auth"
        assertEquals(listOf(code to "denied", code to "Cannot recover auth because app is not in foreground. denied", code to "denied"), errors)
    }
}
