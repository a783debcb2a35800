/*
 * Drives the profile, avatar, contact-us and onboarding screens in Robolectric and checks what
 * they show or save against the rows held by backend. Each test builds an activity, acts on its
 * views, lets queued main-looper work run through settle or waitUntil, and then compares on-screen
 * text with backend tables or profile records. The small helpers turn list rows into text lists,
 * reach a profile form field by adapter position, and start ProfileActivity from a given intent.
 */
package com.torvolin.profile

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.s
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.torvolin.AppTest
import com.torvolin.R
import com.torvolin.app.contactUs.ContactUs
import com.torvolin.app.main.Main
import com.torvolin.app.ui.profile.ProfileActivity
import com.torvolin.app.userPreferred.UserPreferred
import com.torvolin.utilities.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration
import kotlin.random.Random

/** Profile and avatar, contact us and the onboarding preferences (jobs 38-40) against the backend stand-in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class ProfileTest : AppTest() {

    /**
     * Only attached children are read, so the result holds one text list per row laid out in the
     * 360x640 dp window, not per adapter item; a longer table would compare unequal.
     */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { texts(list.getChildAt(it)) }
    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, and the !! then
     * throws, so the row must be on screen; the tests use 0 and 1 for name and email and 4 for the
     * address.
     */
    private fun field(profile: Activity, row: Int): EditText =
        profile.findViewById<RecyclerView>(R.id.rvProfile).findViewHolderForAdapterPosition(row)!!.itemView.findViewById(R.id.etField)
    /**
     * setup runs the activity through create, start and resume, and settle then lets posted
     * loading work finish before any field is read.
     */
    private fun open(intent: Intent) = Robolectric.buildActivity(ProfileActivity::class.java, intent).setup().get().also { settle() }

    @Test
    fun editedNameAndEmailAreStoredAndShownAgainAfterReopening() {
        // User 2 is signed in, and it is that user's backend profile that is checked after saving.
        signIn(2)
        val main = Robolectric.buildActivity(Main::class.java).setup().get()
        // The profile entry point sits on the account tab, so that tab must be selected and
        // settled before layoutProfile can be clicked.
        main.findViewById<BottomNavigationView>(R.id.bnvMain).selectedItemId = R.id.menuAccount
        settle()
        main.findViewById<View>(R.id.layoutProfile).performClick()
        // The intent Main started is kept because it is used twice: to open the profile screen and
        // later to hand a result back to Main.
        val intent = nextStarted(main)!!
        val profile = open(intent)
        field(profile, 0).setText("Joko Wibowo")
        field(profile, 1).setText("joko.w@example.test")
        // Advancing the main looper clock by one second lets delayed work posted by the edited
        // fields run before save is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        profile.findViewById<View>(R.id.ivFakeView).performClick()
        // Saving completes asynchronously; the dialog's action button reading okay marks a
        // finished save.
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvBtnAction)?.text == profile.getString(R.string.okay) }
        screenshot(profile, "profile-saved")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvBtnAction).performClick()
        assertTrue(profile.isFinishing)

        val user = backend.profile(2)!!
        assertEquals("Joko Wibowo" to "joko.w@example.test", user.s("fullname") to user.s("email"))
        // Returning RESULT_OK for the same intent is what prompts Main to reload its header, which
        // the next assertion reads.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, Intent())
        settle()
        assertTrue(texts(main.window.decorView).containsAll(listOf("Joko Wibowo", "joko.w@example.test")))
        val again = open(intent)
        // The address was not edited, so it is compared with the stored address rather than a
        // literal.
        assertEquals(listOf("Joko Wibowo", "joko.w@example.test", user.s("address")), listOf(0, 1, 4).map { field(again, it).text.toString() })
        screenshot(again, "profile-reopened")
    }

    @Test
    fun pickedAvatarIsUploadedAndItsUrlStored() {
        signIn(1)
        val profile = open(Intent(app, ProfileActivity::class.java))
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        profile.findViewById<View>(R.id.clAvatar).performClick()
        val pick = shadowOf(profile).nextStartedActivityForResult
        // The result below is delivered for this exact pick intent, so its action and request code
        // 2 must match what the profile screen expects.
        assertEquals(Intent.ACTION_PICK to 2, pick.intent.action to pick.requestCode)
        // a noisy picture, so the upload goes in several chunks
        val pixels = IntArray(120 * 120) { Random.nextInt() or (0xff shl 24) }
        // Or-ing each pixel with 0xff shl 24 makes it fully opaque; the PNG is written to cacheDir
        // so its bytes can be compared with the uploaded copy at the end.
        val picked = File(app.cacheDir, "picked.png").apply {
            outputStream().use { Bitmap.createBitmap(pixels, 120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        val progress = profile.findViewById<ProgressBar>(R.id.pbUploadProgress)
        // The bar is already visible right after the result arrives, before any upload chunk
        // completes, so the upload has to start as soon as the result is handled.
        assertEquals(View.VISIBLE, progress.visibility)
        waitUntil { progress.visibility == View.GONE }
        screenshot(profile, "profile-avatar")

        // The file name is the URL's last path segment, so reading it from mediaDir and comparing
        // bytes shows the chunks were joined in order and complete.
        val url = backend.profile(1)!!.s("avatar")!!
        assertEquals(url, SessionManager.avatar)
        assertTrue(File(backend.mediaDir, url.substringAfterLast('/')).readBytes().contentEquals(picked.readBytes()))
        // The bar is hidden by now, but its progress value shows it was advanced during the
        // upload.
        assertTrue(progress.progress > 0)
    }

    @Test
    fun contactUsListsTheStandInsBranches() {
        // No sign-in precedes this, so the contact page loads without a session.
        val contact = Robolectric.buildActivity(ContactUs::class.java, Intent(app, ContactUs::class.java)).setup().get()
        val list = contact.findViewById<RecyclerView>(R.id.rvBranch)
        waitUntil { list.childCount > 0 }
        screenshot(contact, "contact-us")
        // The banner pager has one page per contact_images row.
        assertEquals(backend.table("contact_images").size, contact.findViewById<ViewPager>(R.id.vpBannerContactUs).adapter!!.count)
        // Each branch row shows name, address, phone and email in that order, and rows follow
        // table order.
        assertEquals(backend.table("branches").map { listOf(it.s("branch_name"), it.s("address"), it.s("phone"), it.s("email")) }, rows(list))
    }

    @Test
    fun onboardingOffersTheStandInsCategories() {
        signIn(1)
        val onboarding = Robolectric.buildActivity(UserPreferred::class.java, Intent(app, UserPreferred::class.java)).setup().get()
        val provinces = onboarding.findViewById<RecyclerView>(R.id.rvProvince)
        waitUntil { provinces.childCount > 0 }
        // One province row per branch row, in table order, with no merging of repeated provinces.
        assertEquals(backend.table("branches").map { listOf(it.s("province")) }, rows(provinces))
        screenshot(onboarding, "onboarding-location")
        onboarding.findViewById<View>(R.id.btnNext1).performClick()
        // Pressing Next with no province chosen keeps the flipper on its first page.
        assertEquals(0, onboarding.findViewById<android.widget.ViewFlipper>(R.id.viewFlipper).displayedChild)
        // Choosing the second province lets the same Next button move on to the category page.
        provinces.getChildAt(1).performClick()
        onboarding.findViewById<View>(R.id.btnNext1).performClick()
        val categories = onboarding.findViewById<RecyclerView>(R.id.rvCategory)
        waitUntil { categories.childCount > 0 }
        screenshot(onboarding, "onboarding-category")
        // Only categories whose type is listing are offered, in table order.
        assertEquals(backend.table("categories").filter { it.s("type") == "listing" }.map { listOf(it.s("category_desc")) }, rows(categories))
        assertEquals(onboarding.getString(R.string.select_category), onboarding.findViewById<TextView>(R.id.tvToolbarTitle).text)
        categories.getChildAt(0).performClick()
        // Tapping the first category sets category and, once settled, moves the flipper to page 2.
        assertEquals("Rumah", onboarding.category)
        settle()
        assertEquals(2, onboarding.findViewById<android.widget.ViewFlipper>(R.id.viewFlipper).displayedChild)
        // The listing-for page shows exactly two single-text rows, sale then rent.
        assertEquals(listOf(listOf(onboarding.getString(R.string.sale)), listOf(onboarding.getString(R.string.rent))),
            rows(onboarding.findViewById(R.id.rvListingFor)))
        screenshot(onboarding, "onboarding-listing-for")
    }
}
