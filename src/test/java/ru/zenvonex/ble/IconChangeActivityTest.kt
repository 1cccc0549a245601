/*
 * Robolectric tests of the launcher icon switch. A changeIcon call on MainActivity's Flutter
 * channel shows a non-cancelable dialog previewing the icon. Applying it answers true, points
 * notification 11 at the new alias and hands over to IconChangeActivity, which enables that alias,
 * disables the others and relaunches through it. Starting MainActivity through an alias stops
 * IconService, removes notification 11 and disables MainActivity. Some of these steps finish off
 * the main thread, so until() polls for them.
 */
package ru.zenvonex.ble

import android.app.NotificationManager
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED as DISABLED
import android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED as ENABLED
import android.os.Looper
import android.widget.ImageView
import app.notify.NotificationHelper
import example.DartSide
import io.flutter.plugin.common.FlutterException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import ru.zenvonex.app.MainActivity
import ru.zenvonex.app.R

@RunWith(RobolectricTestRunner::class)
class IconChangeActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
    private fun cn(name: String) = ComponentName(app, "ru.zenvonex.app.$name")
    private fun state(name: String) = app.packageManager.getComponentEnabledSetting(cn(name))
    private fun main(intent: Intent? = null) = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    /**
     * Returns the pending reply; idling the main looper lets the call's handler run and show its
     * dialog.
     */
    private fun changeIcon(dart: DartSide, args: Any?) = dart.call("ru.zenvonex.ble.methods", "changeIcon", args)
        .also { shadowOf(Looper.getMainLooper()).idle() }
    /**
     * The resource id the dialog's image was created from.
     */
    private fun shownIcon() = shadowOf(ShadowAlertDialog.getLatestAlertDialog().findViewById<ImageView>(R.id.imgView)!!.drawable).createdFromResId
    /**
     * Polls done() up to 500 times with 10 ms sleeps, about 5 s, and never fails on its own;
     * callers assert afterwards.
     */
    private fun until(done: () -> Boolean) {
        for (i in 0 until 500) if (!done()) Thread.sleep(10)
    }

    @Test
    fun changeIconShowsDialogAndApplies() {
        val activity = main()
        val reply = changeIcon(DartSide(activity.flutterEngine!!), mapOf("name" to "red"))
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertFalse(shadowOf(dialog).isCancelable)
        assertEquals(app.getString(R.string.icon_check_message), shadowOf(dialog).message)
        assertEquals(R.mipmap.ic_red, shownIcon())
        val apply = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(app.getString(R.string.apply_icon), apply.text)
        apply.performClick()
        assertEquals(true, reply.get())
        // Notification 11 already opens the Red alias by the time the reply arrives.
        assertEquals(cn("Red"), shadowOf(nm.getNotification(11).contentIntent).savedIntent.component)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(IconChangeActivity::class.java.name, next.component!!.className)
        assertEquals("red", next.getStringExtra("EXTRA_NEW_ICON_NAME"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun changeIconDefaultsAndError() {
        val dart = DartSide(main().flutterEngine!!)
        // An unknown name previews the default launcher icon, as do null arguments; a non-string
        // name answers ICON_ERROR.
        changeIcon(dart, mapOf("name" to "nope"))
        assertEquals(R.mipmap.ic_launcher, shownIcon())
        changeIcon(dart, null)
        assertEquals(R.mipmap.ic_launcher, shownIcon())
        assertEquals("ICON_ERROR", (changeIcon(dart, mapOf("name" to 5)).get() as FlutterException).code)
    }

    @Test
    fun switchesAliasRelaunchesAndFinishes() {
        // For "blue", 114 names come back, with the chosen alias first, Red next and MainActivity
        // last; with null, MainActivity comes first.
        val names = NotificationHelper.getComponentNames(app, "blue")!!
        assertEquals(114, names.size)
        assertEquals(listOf(cn("Blue"), cn("Red")), names.take(2))
        assertEquals(cn("MainActivity"), names.last())
        assertEquals(cn("MainActivity"), NotificationHelper.getComponentNames(app, null)!![0])
        val intent = Intent().putExtra("EXTRA_NEW_ICON_NAME", "red")
        val activity = Robolectric.buildActivity(IconChangeActivity::class.java, intent).setup().get()
        // Idles the looper on each poll until IconChangeActivity has started an activity.
        until { shadowOf(Looper.getMainLooper()).idle(); shadowOf(app).peekNextStartedActivity() != null }
        assertTrue(activity.isFinishing)
        // Only the chosen alias is left enabled.
        assertEquals(listOf(ENABLED, DISABLED, DISABLED), listOf("Red", "Blue", "MainActivity").map(::state))
        assertEquals(cn("Red"), shadowOf(app).nextStartedActivity.component)
    }

    @Test
    fun mainActivityStartCleansUp() {
        NotificationHelper.showNotification(app, cn("Red"))
        main(Intent().setComponent(cn("Red")))
        // Launching MainActivity through the Red alias stops IconService and cancels notification
        // 11.
        assertEquals(IconService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        assertNull(nm.getNotification(11))
        // MainActivity is disabled in the background, so the test waits for it.
        until { state("MainActivity") == DISABLED }
        // Red stays 0, COMPONENT_ENABLED_STATE_DEFAULT, since nothing set it in this test.
        assertEquals(listOf(0, DISABLED, DISABLED), listOf("Red", "Blue", "MainActivity").map(::state))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
