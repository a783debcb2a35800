package com.torvolin

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import backend.Backend
import com.torvolin.utilities.SessionManager
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.time.Duration

/**
 * Base of the app's tests: one backend stand-in per test JVM, the app pointed at it, and helpers
 * that let the main looper run while the app waits for the server.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        val backend: Backend by lazy {
            Backend(File("stubs/backend/data")).also { System.setProperty("torvolin.server", it.start()) }
        }

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend
        }
    }

    val app: android.app.Application get() = RuntimeEnvironment.getApplication()

    /** Runs the main looper until [done] holds, or fails after [timeoutMs]. */
    fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMs ms")
            Thread.sleep(20)
        }
    }

    /** Lets queued and delayed main-looper work run. */
    fun settle(ms: Long = 300) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    /** The next activity the app started from [from], as an intent. */
    fun nextStarted(from: Activity): Intent? = shadowOf(from).nextStartedActivity

    /** Stores a session for the backend's user [userId], as a finished sign-in leaves it. */
    fun signIn(userId: Int = 1) {
        val tokens = backend.issueTokens(userId)
        val user = backend.profile(userId)!!
        fun s(key: String) = user.get(key)?.takeUnless { it.isJsonNull }?.asString ?: ""
        SessionManager.saveAccessAndRefreshToken("Bearer ${tokens.get("access_token").asString}", tokens.get("refresh_token").asString)
        SessionManager.saveAccountData(userId, s("email"), s("fullname"), s("avatar"), s("phone"), s("whatsapp"), s("address"))
    }

    /** Saves a picture of [activity] as target/screens/[name].png (the test class needs GraphicsMode NATIVE). */
    fun screenshot(activity: Activity, name: String): File {
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png").apply { parentFile?.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** Every visible text on the screen, in layout order. */
    fun texts(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return emptyList()
        val own = if (view is TextView && view.text.isNotBlank()) listOf(view.text.toString()) else emptyList()
        val children = if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else emptyList()
        return own + children
    }
}
