/*
 * Checks the news list and article screens against the backend. The list must fill its three
 * lists, and an item opens its article. The latest list must keep loading pages until the oldest
 * of 60 extra items appears. A like must change the shown count, the backend's record and the
 * count a fresh copy of the article shows, and a second tap must undo it. Rows added to the
 * backend are removed in finally blocks, so later tests see the original table.
 */
package com.torvolin.news

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvolin.AppTest
import com.torvolin.R
import com.torvolin.app.newsDetail.NewsDetail
import com.torvolin.app.newsList.NewsList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** News list and article (job 24) against the backend stand-in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class NewsTest : AppTest() {

    /**
     * Returns the item count of the adapter in the given list; !! fails if that list has no
     * adapter yet.
     */
    private fun count(a: NewsList, list: Int) = a.findViewById<RecyclerView>(list).adapter!!.itemCount

    /**
     * Returns only after tvNewsInfo has text, meaning the article has loaded, and the layout has
     * settled.
     */
    private fun article(intent: Intent): NewsDetail = Robolectric.buildActivity(NewsDetail::class.java, intent).setup().get()
        .also { a -> waitUntil { a.findViewById<TextView>(R.id.tvNewsInfo).text.isNotEmpty() }; settle() }

    /**
     * Opens the article named by slug, the extra the article screen is started with here.
     */
    private fun article(slug: String) = article(Intent(app, NewsDetail::class.java).putExtra("slug", slug))

    @Test
    fun theListShowsTheNewsAndAnItemOpensItsArticle() {
        val list = Robolectric.buildActivity(NewsList::class.java, Intent(app, NewsList::class.java)).setup().get()
        // Each of the three lists must reach six items before the screen counts as loaded.
        waitUntil { listOf(R.id.rvPopularNews, R.id.rvSelectedNews, R.id.rvLastestNews).all { count(list, it) == 6 } }
        settle()
        screenshot(list, "news-list")
        val latest = list.findViewById<RecyclerView>(R.id.rvLastestNews)
        // Only the two titles of interest are kept, in display order, so the assertion pins their
        // order in the latest list.
        assertEquals(listOf("Tips Membeli Rumah Pertama", "Harga Properti Jakarta Naik 5 Persen"), texts(latest).filter { it.startsWith("Tips M") || it.startsWith("Harga") })
        // Position 1 is the second of those titles, which the article is checked against.
        latest.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val detail = article(nextStarted(list)!!)
        screenshot(detail, "news-detail")
        val shown = texts(detail.window.decorView)
        // The second text on the article screen must be that title, and some text must hold the
        // start of its body.
        assertTrue(shown[1] == "Harga Properti Jakarta Naik 5 Persen" && shown.any { "Artikel lengkap tentang harga properti jakarta naik 5 persen" in it })
    }

    @Test
    fun theLatestListPagesOnToTheServersTotal() {
        // Sixty copies of the first row with ids 100 to 159 and creation times minutes 0 to 59 of
        // one hour, so "Berita Lama 0" is the oldest and comes last.
        val added = (0 until 60).map { n -> backend.table("news")[0].deepCopy().apply {
            addProperty("id", 100 + n); addProperty("slug", "lama-$n"); addProperty("title", "Berita Lama $n"); addProperty("created_at", "2020-01-01 08:%02d:00".format(n)) } }
        // The table is changed inside backend.locked, as every backend table change in these tests
        // is.
        backend.locked { backend.table("news").addAll(added) }
        try {
            val latest = Robolectric.buildActivity(NewsList::class.java, Intent(app, NewsList::class.java)).setup().get().findViewById<RecyclerView>(R.id.rvLastestNews)
            // Each poll scrolls far down to ask for the next page, until the oldest added item is
            // shown or 20 s pass.
            waitUntil(20_000) { latest.scrollBy(0, 100_000); "Berita Lama 0" in texts(latest) }
        } finally {
            backend.locked { backend.table("news").removeAll(added) }
        }
    }

    @Test
    fun likingAnArticleIsCountedAndShown() {
        signIn(1)
        val a = article("cara-menghitung-cicilan-kpr")
        val likes = a.findViewById<TextView>(R.id.tvLikesCount)
        // The article starts with 45 likes.
        assertEquals("45", likes.text.toString())
        a.findViewById<View>(R.id.ivLikes).performClick()
        waitUntil { likes.text.toString() == "46" }
        // likesOf(3) must now hold only 1.
        assertEquals(setOf(1), backend.likesOf(3))
        // A freshly opened copy of the article must show 46 too.
        assertEquals("46", article("cara-menghitung-cicilan-kpr").findViewById<TextView>(R.id.tvLikesCount).text.toString())
        a.findViewById<View>(R.id.ivLikes).performClick()
        waitUntil { likes.text.toString() == "45" }
        // The second tap removes the like on the backend as well.
        assertTrue(backend.likesOf(3).isEmpty())
    }
}
