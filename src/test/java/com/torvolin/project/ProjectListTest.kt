/*
 * Exercises the project list with its filter, favourites and share options, and the chip list on
 * the property-category page. Each test signs in user 1 and resets the preferred location first.
 * Filtering runs the ProjectFilter screen in full: it is built from the intent the list started,
 * acted on, closed with Show, and its result is forwarded back to the list, which then reloads.
 * The filter helper returns that result intent so a test can read the parameters it carries.
 */
package com.torvolin.project

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.AppTest
import com.torvolin.R
import com.torvolin.app.model.common.location.LocationCommonModel
import com.torvolin.app.projectFilter.ProjectFilter
import com.torvolin.app.ui.project.project.Project
import com.torvolin.utilities.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class ProjectListTest : AppTest() {

    @Before
    fun start() {
        signIn(1)
        // Each test begins from a freshly built LocationCommonModel saved as the preferred
        // location.
        SessionManager.savePreferredLocation(LocationCommonModel())
    }

    private fun openList(): Activity =
        Robolectric.buildActivity(Project::class.java).setup().get().also { a -> waitUntil { "BSD Sky Apartment" in texts(a.window.decorView) } }

    /** Opens the filter from the list, lets [choose] act on it, presses Show and hands the result back. */
    private fun filter(list: Activity, choose: (ProjectFilter) -> Unit): Intent {
        list.findViewById<View>(R.id.ivFilter).performClick()
        val started = nextStarted(list)!!
        val f = Robolectric.buildActivity(ProjectFilter::class.java, started).setup().get()
        // The 500 given to settle lets the filter's options load before choose acts on them.
        settle(500)
        choose(f)
        f.findViewById<View>(R.id.tvResult).performClick()
        // The filter's own result code and intent are forwarded to the list, as the system would
        // do on return, so the list applies them.
        shadowOf(list).receiveResult(started, shadowOf(f).resultCode, shadowOf(f).resultIntent)
        return shadowOf(f).resultIntent
    }

    @Test
    fun filteredListShowsOnlyMatchingProjectsAndTheirCount() {
        val list = openList()
        filter(list) { f ->
            f.findViewById<RecyclerView>(R.id.rvFilter).findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.tvSelectedValue).performClick()
            waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
            shadowOf((ShadowAlertDialog.getLatestAlertDialog() as android.app.AlertDialog).listView).performItemClick(1) // Perumahan
            // The total shown must reach 2 for the chosen category before Show is pressed.
            waitUntil { f.findViewById<TextView>(R.id.tvTotal).text == "2" }
            screenshot(f, "project-filter")
        }
        // The filtered list is ready once the apartment has gone from it.
        waitUntil { "BSD Sky Apartment" !in texts(list.window.decorView) }
        assertTrue(texts(list.findViewById(R.id.rvProject)).containsAll(listOf("Kemang Residence", "Dago Hills Village")))
        screenshot(list, "project-filtered")
        // opened again, the filter keeps the chosen category
        assertEquals(5, (filter(list) {}.getSerializableExtra("params") as HashMap<*, *>)["category"])
        // reset puts the category row back to all
        filter(list) { f ->
            f.findViewById<View>(R.id.tvReset).performClick()
            settle()
            // Reset puts the category row back to R.string.all before Show, and the reloaded list
            // then includes the apartment again.
            assertEquals(f.getString(R.string.all), f.findViewById<RecyclerView>(R.id.rvFilter).findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tvSelectedValue).text.toString())
        }
        waitUntil { "BSD Sky Apartment" in texts(list.window.decorView) }
    }

    @Test
    fun favouritedProjectShowsInFavouritesTabAndStaysAfterLeaving() {
        // The controller is kept so the activity can later be paused, stopped and destroyed.
        val c = Robolectric.buildActivity(Project::class.java).setup(); val list = c.get()
        waitUntil { "BSD Sky Apartment" in texts(list.window.decorView) }
        // Row 2 is BSD Sky Apartment; its favourite toggle is saved to backend asynchronously,
        // hence the wait.
        list.findViewById<RecyclerView>(R.id.rvProject).findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.flFavoriteParent).performClick()
        waitUntil { backend.favoriteProjectsOf(1).isNotEmpty() }
        list.findViewById<View>(R.id.ivFavoriteList).performClick()
        waitUntil { texts(list.findViewById(R.id.rvProject)).let { "BSD Sky Apartment" in it && "Kemang Residence" !in it } }
        screenshot(list, "project-favourites")
        // Destroying the list after favouriting shows the favourite outlives the screen: backend
        // still holds only project 2 for user 1.
        c.pause().stop().destroy()
        settle()
        assertEquals(setOf(2), backend.favoriteProjectsOf(1))
        // the property-category page's list shows it in its favourites tab too
        val chips = Robolectric.buildActivity(com.torvolin.app.project.Project::class.java).setup().get()
        chips.findViewById<View>(R.id.ivFavoriteList).performClick()
        waitUntil { texts(chips.findViewById(R.id.rvProject)).let { "BSD Sky Apartment" in it && "Kemang Residence" !in it } }
    }

    @Test
    fun projectIsSharedAsTextAndWithItsImages() {
        val list = openList()
        val share = list.findViewById<RecyclerView>(R.id.rvProject).findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.ivShare)
        share.performClick()
        list.findViewById<View>(R.id.tvShareLink).performClick()
        waitUntil { shadowOf(list).peekNextStartedActivity() != null }
        // Share link starts a chooser whose wrapped EXTRA_INTENT carries the text, with the
        // project name in asterisks and its address.
        val text = nextStarted(list)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.contains("*BSD Sky Apartment*") && text.contains("Jl. BSD Raya Utama"))
        share.performClick()
        list.findViewById<View>(R.id.tvShareImage).performClick()
        val image = nextStarted(list)!!
        assertEquals(com.torvolin.app.common.ViewImage::class.java.name, image.component!!.className)
        // Share image opens ViewImage with the project's two media items.
        assertEquals(2, image.getParcelableArrayListExtra<android.os.Parcelable>("media")!!.size)
    }

    /** The property-category page's list: a quick-filter chip shows only the chip's projects. */
    @Test
    fun chipsListQuickFilterShowsOnlyItsProjects() {
        val list = Robolectric.buildActivity(com.torvolin.app.project.Project::class.java).setup().get()
        waitUntil { "BSD Sky Apartment" in texts(list.window.decorView) }
        // Row 1 of this list holds a nested RecyclerView of quick-filter chips.
        val chips = list.findViewById<RecyclerView>(R.id.rvProject).findViewHolderForAdapterPosition(1)!!.itemView.findViewById<RecyclerView>(R.id.rv)
        chips.getChildAt(1).findViewById<View>(R.id.clParent).performClick() // Apartemen
        waitUntil { "Kemang Residence" !in texts(list.window.decorView) }
        settle()
        // After the other projects go, the chosen chip's project is still shown.
        assertTrue("BSD Sky Apartment" in texts(list.window.decorView))
    }
}
