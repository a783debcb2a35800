package com.torvolin.project

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.AppTest
import com.torvolin.R
import com.torvolin.app.projectDetail.ProjectDetail
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class ProjectDetailTest : AppTest() {
    @Test
    fun explore() {
        signIn(1)
        val a = Robolectric.buildActivity(ProjectDetail::class.java, Intent(app, ProjectDetail::class.java).putExtra("projectId", 1)).setup().get()
        settle(2500)
        println(texts(a.window.decorView))
        screenshot(a, "pd-0")
        val content = a.findViewById<RecyclerView>(R.id.rvMenuContent)
        val menu = a.findViewById<RecyclerView>(R.id.rvMenuInScrollView)
        for (i in 1..3) {
            menu.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
            settle(800)
            println("== tab $i: " + texts(content))
            screenshot(a, "pd-$i")
        }
    }
}
