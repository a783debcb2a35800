package com.torvolin

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import com.torvolin.app.splashScreen.SplashScreen
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command: the app from its launcher, followed screen by screen, under
 * Robolectric against the backend stand-in. `-Dstart.user=1` starts it signed in as that user.
 * Each screen's visible texts are printed and its picture saved under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class StartApp : AppTest() {

    @Test
    fun start() {
        System.getProperty("start.user")?.toIntOrNull()?.let { signIn(it) }
        var activity: Activity = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        for (step in 1..4) {
            settle(1500)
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
        val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val file = File("target/screens/$step-${activity.javaClass.simpleName}.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   picture: $file")
    }
}
