/*
 * Drives the image viewer from a listing detail screen under Robolectric. A helper opens listing
 * 1's detail, waits for its gallery, lets each test click whatever starts the viewer, then builds
 * the viewer from the intent that was started and waits until its first two pages have drawables.
 * One test saves the shown image and checks both the file and the media scan. The other ticks two
 * images in share mode and inspects the send intent inside the chooser. FileProvider's static root
 * cache is cleared before every test, so URIs are built against this test's storage.
 */
package com.torvolin.detail

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.AppTest
import com.torvolin.R
import com.torvolin.app.common.ViewImage
import com.torvolin.app.listingDetail.ListingDetail
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Native graphics mode lets images decode and screenshots draw, and the qualifier fixes the screen
 * at 360 by 640 dp.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class ViewImageTest : AppTest() {

    /** FileProvider keeps its roots in a static cache, which would point into an earlier test's storage. */
    @Before
    fun forgetFileProviderRoots() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /** Opens listing 1's detail, lets [action] start ViewImage from it, and opens that with its images loaded. */
    private fun viewerFromDetail(action: (ListingDetail) -> Unit): ViewImage {
        // The listing id goes in as the "listingId" extra, and setup() takes the activity through
        // create, start and resume before the gallery is looked up.
        val detail = Robolectric.buildActivity(ListingDetail::class.java, Intent(app, ListingDetail::class.java).putExtra("listingId", 1)).setup().get()
        val gallery = detail.findViewById<RecyclerView>(R.id.rvListingImage)
        // The gallery must have laid out at least one row, because the share and save actions
        // click into the detail screen right after this.
        waitUntil { gallery.childCount > 0 }
        action(detail)
        // The viewer is built from whatever intent the detail screen started in response to the
        // action, so the action has to start it.
        val a = Robolectric.buildActivity(ViewImage::class.java, nextStarted(detail)).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.rvViewImage)
        // Both of the first two pages need a drawable, because the share test ticks the checkboxes
        // of rows 0 and 1. The longer limit leaves time for image loading.
        waitUntil(20000) { rv.childCount > 1 && (0..1).all { rv.getChildAt(it).findViewById<ImageView>(R.id.ivImage).drawable != null } }
        return a
    }

    @Test
    fun savesTheImageToTheGallery() {
        val a = viewerFromDetail { it.findViewById<RecyclerView>(R.id.rvListingImage).getChildAt(0).performClick() }
        a.findViewById<View>(R.id.ivDownload).performClick()
        // The toast text is the only sign the viewer gives that the save has finished.
        waitUntil { ShadowToast.getTextOfLatestToast() == a.getString(R.string.image_downloaded) }
        // The expected file sits under the app's external files directory, in the folder and with
        // the name the viewer writes.
        val file = File(a.getExternalFilesDir("Meta Property/Images"), "Rumah Asri di Kemang100.png")
        assertTrue(file.length() > 0)
        // The saved path must also have been handed to the media scanner, which is how the image
        // reaches the gallery.
        assertTrue(file.absolutePath in ShadowMediaScannerConnection.getSavedPaths())
    }

    @Test
    fun sharesTheSelectedImages() {
        // On the detail screen the share icon is clicked first and then the share-image option, so
        // the viewer opens in its selection mode.
        val a = viewerFromDetail { it.findViewById<View>(R.id.ivShare).performClick(); it.findViewById<View>(R.id.tvShareImage).performClick() }
        val rv = a.findViewById<RecyclerView>(R.id.rvViewImage)
        (0..1).forEach { rv.getChildAt(it).findViewById<CheckBox>(R.id.cbImage).performClick() }
        // The selection state is settled before the screenshot captures it.
        settle(600); screenshot(a, "view-image-share")
        a.findViewById<View>(R.id.ivShare).performClick()
        var chooser: Intent? = null
        // Polls until the viewer starts something and keeps that intent.
        waitUntil { nextStarted(a)?.also { chooser = it } != null }
        // The started intent is a chooser, and the real send intent is wrapped in its
        // EXTRA_INTENT.
        val send = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.action)
        // Two ticked images must give exactly two stream URIs.
        assertEquals(2, send.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.size)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Rumah Asri di Kemang"))
    }
}
