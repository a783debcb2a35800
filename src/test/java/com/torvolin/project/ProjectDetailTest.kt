/*
 * Opens ProjectDetail for project 1 before every test and walks its tabs, price list, unit types
 * and report dialog, checking shown text and what backend receives. The setup waits for the
 * developer name, so each test starts after the project data has loaded. Tab switching clicks a
 * menu entry and reads the content page at the same position, and screen hops assert the class of
 * the next started activity before building it from that intent, so a chain of screens can be
 * followed.
 */
package com.torvolin.project

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.AppTest
import com.torvolin.R
import com.torvolin.app.projectDetail.ProjectDetail
import com.torvolin.app.projectDetail.projectViewType.ProjectViewType
import com.torvolin.app.projectDetail.projectViewType.ProjectViewTypeDetail
import com.torvolin.app.webview.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class ProjectDetailTest : AppTest() {
    /**
     * Assigned by open() before each test, so every test works on a freshly loaded detail screen.
     */
    private lateinit var detail: Activity

    @Before
    fun open() {
        signIn(1)
        detail = Robolectric.buildActivity(ProjectDetail::class.java, Intent(app, ProjectDetail::class.java).putExtra("projectId", 1)).setup().get()
        waitUntil { "PT Kemang Properti" in texts(detail.window.decorView) }
    }

    /** Selects menu tab [i] and returns its content page. */
    private fun tab(i: Int): View {
        // Menu entry i and content page i share the same adapter position, so one index selects
        // and reads a tab.
        detail.findViewById<RecyclerView>(R.id.rvMenuInScrollView).findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        // The 300 given to settle lets the tab switch finish before the content page is fetched;
        // without it the view holder may not be laid out and the !! throws.
        settle(300)
        return detail.findViewById<RecyclerView>(R.id.rvMenuContent).findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun <T : Activity> follow(from: Activity, type: Class<T>): T {
        val next = nextStarted(from)!!
        // Comparing the class name first makes a wrong destination fail here rather than while
        // building the activity.
        assertEquals(type.name, next.component!!.className)
        return Robolectric.buildActivity(type, next).setup().get()
    }

    @Test
    fun tabsShowInfoPriceListAndUnitTypesAndAUnitTypeOpensItsDetail() {
        assertTrue(texts(tab(0)).containsAll(listOf("SHM", "20 Unit", "Jl. Kemang Selatan, Kemang, Jakarta Selatan, DKI Jakarta")))
        val price = tab(1)
        assertTrue(texts(price).containsAll(listOf("Rp 3,2 M - Rp 6,9 M", "2% dari penjualan", "Daftar Harga Maret 2024", "Brosur")))
        // The second price-list row is the brochure, which opens in WebView with a link ending in
        // the PDF's media path.
        price.findViewById<RecyclerView>(R.id.rvPriceList).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(follow(detail, WebView::class.java).intent.getStringExtra("link")!!.endsWith("/media/project1_brosur.pdf"))
        val types = tab(3)
        // The unit-types page's text is exactly the two cluster names, nothing more.
        assertEquals(listOf("Cluster Anggrek", "Cluster Melati"), texts(types))
        screenshot(detail, "project-detail-types")
        types.findViewById<RecyclerView>(R.id.rvType).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val tower = follow(detail, ProjectViewType::class.java)
        assertTrue(texts(tower.window.decorView).containsAll(listOf("16", "Anggrek 120", "Anggrek 180")))
        // The second tower row is Anggrek 180, whose detail shows its price, size and room count.
        tower.findViewById<RecyclerView>(R.id.rvType).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val unit = follow(tower, ProjectViewTypeDetail::class.java)
        assertTrue(texts(unit.window.decorView).containsAll(listOf("Anggrek 180", "Rp. 4.800.000.000", "200", "4")))
        screenshot(unit, "project-unit-type")
    }

    @Test
    fun reportIsStoredByTheServer() {
        tab(0).findViewById<View>(R.id.tvReport).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvChooseCategory) != null }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.tvChooseCategory).performClick()
        settle()
        dialog.findViewById<RecyclerView>(R.id.rvCategory).findViewHolderForAdapterPosition(1)!!.itemView.performClick() // Harga tidak sesuai
        waitUntil { backend.projectReports.isNotEmpty() }
        // project_id and category_id arrive as strings while user_id is a number; user 1 matches
        // signIn(1), and the second category row has id 5.
        backend.projectReports.last().let { assertEquals(listOf("1", "5", 1), listOf(it.get("project_id").asString, it.get("category_id").asString, it.get("user_id").asInt)) }
        // The confirmation dialog appears only after the report has been stored.
        waitUntil { "Laporan Terkirim" in texts(ShadowDialog.getLatestDialog().window!!.decorView) }
    }
}
