package com.torvolin

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import com.torvolin.app.splashScreen.SplashScreen
import com.torvolin.map.MapScreens
import com.torvolin.map.StandInGeocoder
import com.torvolin.map.StandInLocationService
import com.torvolin.services.FirebaseNotificationServices
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * The README's start command: the app from its launcher, followed screen by screen, under
 * Robolectric against the backend stand-in. `-Dstart.user=1` starts it signed in as that user.
 * Each screen's visible texts are printed and its picture saved under target/screens/.
 * `-Dstart.push=code=10,id=7,title=...` then hands the push service that message, as Google's push
 * service would, and opens the notification it posts.
 * `-Dstart.screen=<activity class> -Dstart.extras=title=Jual,type=1` opens that screen with those string
 * extras in place of the launcher, with the map and location stand-ins that the map tests use;
 * `-Dstart.intExtras=projectId=3` adds extras read as ints.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = [StandInLocationService::class, StandInGeocoder::class])
class StartApp : AppTest() {

    @Test
    fun start() {
        System.getProperty("start.user")?.toIntOrNull()?.let { signIn(it) }
        val screen = System.getProperty("start.screen")
        screen?.let { MapScreens.installStandIns(app) }
        var activity: Activity = if (screen == null) Robolectric.buildActivity(SplashScreen::class.java).setup().get()
            else open(Intent().setClassName(app, screen).apply {
                System.getProperty("start.extras")?.split(',')?.forEach { putExtra(it.substringBefore('='), it.substringAfter('=')) }
                System.getProperty("start.intExtras")?.split(',')?.forEach { putExtra(it.substringBefore('='), it.substringAfter('=').toInt()) }
            })
        for (step in 1..4) {
            // The splash animates for about three seconds before its version check; other screens load their data.
            runCatching { waitUntil(if (step == 1 && screen == null) 20_000 else 4_000) { shadowOf(activity).peekNextStartedActivity() != null } }
            show(step, activity)
            val next = nextStarted(activity) ?: break
            activity = open(next)
        }
        val push = System.getProperty("start.push") ?: return
        Robolectric.buildService(FirebaseNotificationServices::class.java).create().get().onMessageReceived(
            RemoteMessage.Builder("app").setData(push.split(',').associate { it.substringBefore('=') to it.substringAfter('=') }).build())
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.lastOrNull() ?: return
        println("== push: ${posted.extras.getCharSequence(Notification.EXTRA_TITLE)}: ${posted.extras.getCharSequence(Notification.EXTRA_TEXT)}")
        activity = open(shadowOf(posted.contentIntent).savedIntent)
        settle(3_000)
        show(5, activity)
    }

    private fun open(next: Intent): Activity =
        Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()

    private fun show(step: Int, activity: Activity) {
        val decor = activity.window.decorView
        println("== screen $step: ${activity.javaClass.simpleName}")
        texts(decor).forEach { println("   $it") }
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { d -> texts(d.window!!.decorView).forEach { println("   [dialog] $it") } }
        println("   picture: ${screenshot(activity, "$step-${activity.javaClass.simpleName}")}")
    }
}
