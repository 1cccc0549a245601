/*
 * Runs the applink_launcher channel end to end in a Robolectric MainActivity: it calls "start"
 * from the Dart side and inspects the activity's next started Intent. A package with one known
 * signature is installed before each test. Its SHA fingerprint shows that a launch pinned to a
 * package starts only when a given digest matches.
 */
package applink.launcher

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.content.pm.SigningInfo
import example.DartSide
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import ru.zenvonex.app.MainActivity
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class AppLinkLauncherPluginTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val dart = DartSide(activity.flutterEngine!!)
    private val signature = Signature(byteArrayOf(1, 2, 3, -1))
    /**
     * Colon-separated lowercase hex of the SHA digest of the signature bytes.
     */
    private val fingerprint = MessageDigest.getInstance("SHA").digest(signature.toByteArray())
        .joinToString(":") { "%02x".format(it) }

    @Before
    fun installSignedPackage() {
        val signingInfo = Shadow.newInstanceOf(SigningInfo::class.java)
        shadowOf(signingInfo).setSignatures(arrayOf(signature))
        // Signatures are attached only through SigningInfo, so a launch that matches proves they
        // are read from there.
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply {
            packageName = "org.example.app"
            this.signingInfo = signingInfo
        })
    }

    private fun start(arguments: Map<String, Any>) = dart.call("applink_launcher", "start", arguments).get()

    @Test
    fun startWithoutPackageViewsTheUrl() {
        assertEquals(true, start(mapOf("url" to "https://example.org")))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://example.org", intent.dataString)
        assertNull(intent.`package`)
    }

    @Test
    fun startWithPackageChecksTheSigningFingerprint() {
        val arguments = mapOf("url" to "https://example.org", "androidPackage" to "org.example.app")
        // The digest is sent in uppercase and still matches, so the comparison ignores case. A
        // wrong digest or a missing package returns false and starts nothing.
        assertEquals(true, start(arguments + ("androidDigest" to listOf(fingerprint.uppercase()))))
        assertEquals("org.example.app", shadowOf(activity).nextStartedActivity.`package`)

        assertEquals(false, start(arguments + ("androidDigest" to listOf("00:11"))))
        assertEquals(false, start(arguments + mapOf("androidPackage" to "org.example.missing", "androidDigest" to listOf(fingerprint))))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun unknownMethodIsNotImplemented() {
        assertEquals(DartSide.NotImplemented, dart.call("applink_launcher", "open").get())
    }
}
