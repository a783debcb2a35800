/*
 * Checks that the older property category screen, opened with a title and a listing type, shows
 * listing and project previews for the saved area, and that its see-all link opens Listing with
 * that area passed as a params map.
 */
package com.torvolin.listing

import android.content.Intent
import android.view.View
import com.torvolin.AppTest
import com.torvolin.R
import com.torvolin.app.listing.Listing
import com.torvolin.app.propertyCategory.PropertyCategory
import com.torvolin.utilities.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class PropertyCategoryTest : AppTest() {

    @Test
    fun showsListingAndProjectPreviewsForItsTypeAndArea() {
        signIn(1)
        SessionManager.savePreferredLocationData("Banten", "All")
        val a = Robolectric.buildActivity(PropertyCategory::class.java,
            Intent().putExtra("title", "Properti Dijual").putExtra("type", "1")).setup().get()
        // The main content layout is only shown once its data has loaded.
        waitUntil { a.findViewById<View>(R.id.layoutContentMain).isShown }
        screenshot(a, "old-property-category")
        val shown = texts(a.window.decorView)
        // The full list of texts is the failure message, so a missing title can be seen at once.
        assertTrue(shown.toString(), shown.containsAll(listOf("Properti Dijual", "Jual Properti", "Banten", "Rumah Bintaro Sektor 9", "BSD Sky Apartment")))
        a.findViewById<View>(R.id.tvSeeAllListing).performClick()
        val next = nextStarted(a)!!
        assertEquals(Listing::class.java.name, next.component!!.className)
        // The params extra is a serializable HashMap holding the saved state and district.
        assertEquals(hashMapOf("state" to "Banten", "district" to "All"), next.getSerializableExtra("params"))
    }
}
