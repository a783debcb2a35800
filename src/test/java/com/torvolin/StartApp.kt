package com.torvolin

import android.app.Activity
import com.torvolin.app.splashScreen.SplashScreen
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
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class StartApp : AppTest() {

    @Test
    fun start() {
        System.getProperty("start.user")?.toIntOrNull()?.let { signIn(it) }
        var activity: Activity = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        for (step in 1..4) {
            // The splash animates for about three seconds before its version check; other screens load their data.
            runCatching { waitUntil(if (step == 1) 20_000 else 4_000) { shadowOf(activity).peekNextStartedActivity() != null } }
            show(step, activity)
            val next = nextStarted(activity) ?: return
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next)
                .setup().get()
        }
    }

    private fun show(step: Int, activity: Activity) {
        val decor = activity.window.decorView
        println("== screen $step: ${activity.javaClass.simpleName}")
        texts(decor).forEach { println("   $it") }
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { d -> texts(d.window!!.decorView).forEach { println("   [dialog] $it") } }
        println("   picture: ${screenshot(activity, "$step-${activity.javaClass.simpleName}")}")
    }
}
