package com.torvolin.project

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.AppTest
import com.torvolin.R
import com.torvolin.app.project.Project
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class ProjectFavouriteTest : AppTest() {
    @Test
    fun explore() {
        signIn(1)
        val a = Robolectric.buildActivity(Project::class.java).setup().get()
        settle(2000)
        println(texts(a.window.decorView))
        screenshot(a, "vproject-list")
        val rv = a.findViewById<RecyclerView>(R.id.rvProject)
        println((0 until rv.childCount).map { rv.getChildAt(it).javaClass.simpleName + " " + texts(rv.getChildAt(it)) })
        val row = rv.findViewHolderForAdapterPosition(2)!!.itemView
        row.findViewById<View>(R.id.rlFavorite).performClick()
        settle(1000)
        println(backend.favoriteProjectsOf(1))
        a.findViewById<View>(R.id.ivFavoriteList).performClick()
        settle(1500)
        println(texts(a.window.decorView))
        screenshot(a, "vproject-fav")
        rv.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.ivShare).performClick()
        settle(1500)
        a.findViewById<View>(R.id.tvShareLink).performClick()
        settle(500)
        println(nextStarted(a)?.extras)
        rv.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.ivShare).performClick()
        settle(1500)
        a.findViewById<View>(R.id.tvShareImage).performClick()
        settle(500)
        println(nextStarted(a)?.let { it.component to it.extras })
    }
}
