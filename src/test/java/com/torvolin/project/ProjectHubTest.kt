/*
 * Checks the project hub and the one-page project detail against backend's project 1, plus the
 * error path for a project that does not exist. The hub test opens each sub-page by clicking the
 * menu row that carries its label and building the activity from the intent it starts. The
 * one-page tests install StandInRenderer first, then drive bottom sheets that replace one another,
 * so the newest dialog is re-read after each choice.
 */
package com.torvolin.project

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.internal.StandInRenderer
import com.torvolin.AppTest
import com.torvolin.R
import com.torvolin.app.common.ViewImage
import com.torvolin.app.newProjectDetail.NewProjectDetail
import com.torvolin.app.newProjectDetail.projectInformation.ProjectInformation
import com.torvolin.app.newProjectDetail.projectMedia.ProjectMedia
import com.torvolin.app.newProjectDetail.projectType.ProjectType
import com.torvolin.app.ui.project.detail.ProjectDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class ProjectHubTest : AppTest() {

    /**
     * Every screen gets projectId 1 and is only returned once the project name shows, so callers
     * act on loaded data.
     */
    private fun <T : Activity> start(type: Class<T>) =
        Robolectric.buildActivity(type, Intent(app, type).putExtra("projectId", 1)).setup().get()
            .also { a -> waitUntil { "Kemang Residence" in texts(a.window.decorView) } }

    @Test
    fun hubMenusOpenTheProjectsSubPages() {
        signIn(1)
        val hub = start(NewProjectDetail::class.java)
        screenshot(hub, "project-hub")
        val menu = hub.findViewById<RecyclerView>(R.id.rvProjectMenu)
        // Finds the attached menu row whose text contains label, clicks its llcParent and returns
        // the intent the hub started; a label not among attached rows makes first throw
        // NoSuchElementException.
        fun open(label: String): Intent {
            (0 until menu.childCount).map { menu.getChildAt(it) }.first { label in texts(it) }.findViewById<View>(R.id.llcParent).performClick()
            return nextStarted(hub)!!
        }
        val info = Robolectric.buildActivity(ProjectInformation::class.java, open("Informasi Proyek")).setup().get()
        assertTrue(texts(info.window.decorView).containsAll(listOf("Pengembang", "PT Kemang Properti", "20 Unit", "MRT Blok M", "Clubhouse")))
        screenshot(info, "project-hub-information")
        val types = Robolectric.buildActivity(ProjectType::class.java, open("Tipe/Unit")).setup().get()
        assertTrue(texts(types.window.decorView).containsAll(listOf("Cluster Anggrek", "Cluster Melati")))
        val media = Robolectric.buildActivity(ProjectMedia::class.java, open("Media")).setup().get()
        // The media page lists exactly two items for project 1.
        assertEquals(2, media.findViewById<RecyclerView>(R.id.rvMedia).adapter!!.itemCount)
        // the first price list entry is an image: it opens in the image viewer
        val price = open("Daftar Harga")
        // Its title extra is the price list's name, so the viewer opens under that heading.
        assertEquals(ViewImage::class.java.name, price.component!!.className)
        assertEquals("Daftar Harga Maret 2024", price.getStringExtra("title"))
    }

    @Test
    fun onePageDetailOfAProjectTheServerLacksShowsTheServerError() {
        StandInRenderer.install()
        // Project 999 is absent from backend, so loading fails and the screen shows
        // sorry_server_error in a dialog instead of content.
        val detail = Robolectric.buildActivity(ProjectDetailActivity::class.java, Intent(app, ProjectDetailActivity::class.java).putExtra("projectId", 999)).setup().get()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(detail.getString(R.string.sorry_server_error) in texts(ShadowDialog.getLatestDialog().window!!.decorView))
    }

    @Test
    fun onePageDetailOpensTowerUnitsAndAUnitsDetail() {
        StandInRenderer.install()
        val detail = start(ProjectDetailActivity::class.java)
        assertTrue(texts(detail.window.decorView).containsAll(listOf("Pengembang: PT Kemang Properti", "20 Units", "SHM")))
        detail.findViewById<RecyclerView>(R.id.rvDetailMenu).findViewHolderForAdapterPosition(2)!!.itemView.performClick() // House Type
        // Each call reads the newest dialog after settling, so once a cluster is chosen it finds
        // whichever sheet now holds rvUnit.
        fun sheet() = ShadowDialog.getLatestDialog().also { settle() }.findViewById<RecyclerView>(R.id.rvUnit)
        sheet().findViewHolderForAdapterPosition(0)!!.itemView.performClick() // Cluster Anggrek
        // Choosing Cluster Anggrek lists its two units in this order.
        assertEquals(listOf("Anggrek 120", "Anggrek 180"), (0..1).map { sheet().findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tvName).text.toString() })
        sheet().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Choosing a unit opens another dialog, taken as the newest one, which shows that unit's
        // name and bedroom count.
        val unit = ShadowDialog.getLatestDialog()
        settle()
        assertEquals("Anggrek 180", unit.findViewById<TextView>(R.id.tvName).text.toString())
        assertTrue("4 K. Tidur" in texts(unit.window!!.decorView))
        screenshot(detail, "project-one-page-detail")
    }
}
