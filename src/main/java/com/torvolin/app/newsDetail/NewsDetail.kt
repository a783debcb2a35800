/*
 * Shows one news article by asking the presenter for the detail that matches the slug from the
 * launching intent. The presenter's callbacks then fill in the cover, title, like count, HTML body
 * and a list of similar news. Liking goes through the same presenter, and the server's reply flips
 * the local like state. A collapsing app bar listener recolours the toolbar, and isCollapsed and
 * isLike together decide which of four like icons shows.
 */
package com.torvolin.app.newsDetail

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.torvolin.R
import com.torvolin.app.main.fragment.home.adapter.HomeNewsAdapter
import com.torvolin.base.BaseActivity
import com.torvolin.model.api.NewsData
import com.torvolin.model.api.NewsDetailData
import com.torvolin.utilities.ViewUtility
import com.torvolin.utilities.recyclerView.GenericAdapter

import kotlinx.android.synthetic.main.activity_news_detail.*

import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutionException

class NewsDetail : BaseActivity(), NewsDetailController.View {

    /**
     * Null when the intent has no "slug" extra, and in that case no detail request is made.
     */
    private val slug by lazy { intent.getStringExtra("slug") }
    private val presenter by lazy { NewsDetailPresenter(this) }
    /**
     * Id sent with like requests; it stays 0 until setNewsDetailData runs.
     */
    private var newsId = 0
    /**
     * Lazy so that rvSimilarNews is first read in initControllerAndListener, after setContentView
     * has inflated the layout.
     */
    private val adapter by lazy {
        GenericAdapter<NewsData>(
            HomeNewsAdapter(this),
            rvSimilarNews,
            null,
            false,
            false
        )
    }

    private var isCollapsed = false
    /**
     * 1 means liked and any other value means not liked; the like icon is chosen from this
     * together with isCollapsed.
     */
    private var isLike = 0
    private var totalLike = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_detail)

        initControllerAndListener()
    }

    private fun initControllerAndListener(){
        rvSimilarNews.adapter = adapter

        slug?.let { presenter.getNewsDetail(it) }

        ivToolbarBack.setOnClickListener {
            onBackPressed()
        }

        ivLikes.setOnClickListener {
            presenter.postLikeNews(newsId)
        }

        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            // The toolbar counts as collapsed once the offset reaches the full scroll range
            val maxScroll = appBarLayout.totalScrollRange
            // This is zero only when the bar is fully scrolled up: with a range of 300, an offset
            // of -300 gives 0 (collapsed), while -150 gives -150 (expanded).
            val percentage = Math.abs(verticalOffset) - maxScroll
            if (percentage == 0) {
                isCollapsed = true
                changeToolbarItemColorCollapsed()
            } else {
                isCollapsed = false
                changeToolbarItemColorExpanded()
            }
            // Runs after the colour change so the like icon matches the new state, because
            // changeToolbarItemColorCollapsed does not touch ivLikes.
            if (isLike == 1) {
                setLikesTrueIcon()
            } else {
                setLikesFalseIcon()
            }
        })
    }

    private fun changeToolbarItemColorExpanded() {
        ViewUtility.setLightStatusBarIcon(this)
        ivToolbarBack.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_back_white
            )
        )
        tvToolbarTitle.setTextColor(ContextCompat.getColor(this, R.color.white))
        ivLikes.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_like_white
            )
        )
    }

    private fun changeToolbarItemColorCollapsed() {
        ViewUtility.setDarkStatusBarIcon(this)
        ivToolbarBack.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_back
            )
        )
        tvToolbarTitle.setTextColor(ContextCompat.getColor(this, R.color.black))
    }

    /**
     * Called by the presenter once the detail loads; nullable fields fall back to 0, so the like
     * counters always hold numbers.
     */
    override fun setNewsDetailData(data: NewsDetailData) {
        newsId = data.id ?: 0
        isLike = data.is_like ?: 0
        totalLike = data.total_like ?: 0
        Glide.with(this).load(data.cover).into(ivCover)
        tvTitle.text = data.title
        tvLikesCount.text = totalLike.toString()
        tvNewsTime.text = data.date_converted

        // Each img src is fetched by LoadImage, and get() waits for it, so fromHtml (run off the
        // main thread) returns only after every image has loaded or failed. A failed fetch leaves bitmap null, but a
        // drawable is still returned.
        val imageGetter: Html.ImageGetter = object : Html.ImageGetter {
            override fun getDrawable(s: String): Drawable? {
                var bitmap: Bitmap? = null
                try {
                    bitmap = LoadImage().execute(s).get()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                } catch (e: ExecutionException) {
                    e.printStackTrace()
                }
                val drawable: Drawable = BitmapDrawable(resources, bitmap)
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                return drawable
            }
        }
        // Parsing runs on a plain thread because the image getter blocks on network fetches, and
        // the finished text is posted back to the UI thread.
        Thread {
            // Before Android N the overload without an image getter is used, so inline images are
            // not fetched there.
            val details: Spanned =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(data.info, 0, imageGetter, null)
                else Html.fromHtml(data.info)
            runOnUiThread { tvNewsInfo.text = details }
        }.start()

        // A null similar news list adds nothing.
        adapter.addAll(data.similiar_news ?: arrayListOf())
    }

    /**
     * "insert" counts as a new like and any other message counts as an unlike; with 5 likes,
     * "insert" shows 6 and the filled icon.
     */
    override fun updateDataLike(type: String) {
        if(type == "insert"){
            isLike = 1
            totalLike++
            tvLikesCount.text = "$totalLike"
            setLikesTrueIcon()
        }else{
            isLike = 0
            totalLike--
            tvLikesCount.text = "$totalLike"
            setLikesFalseIcon()
        }
    }


    /**
     * Fetches one image URL off the main thread, while getDrawable waits on it with get().
     */
    inner class LoadImage : AsyncTask<String, Void?, Bitmap?>() {
        var bitmap: Bitmap? = null
        override fun doInBackground(vararg strings: String): Bitmap? {
            try {
                val connection = URL(strings[0]).openConnection()
                connection.doInput = true
                connection.connect()
                try {
                    val input: InputStream? = connection.getInputStream()
                    // use closes the stream after decoding, and the finally block disconnects HTTP
                    // connections even if decoding throws.
                    input.use { bitmap = BitmapFactory.decodeStream(it) }
                } finally {
                    (connection as? HttpURLConnection)?.disconnect()
                }
            } catch (e: IOException) {
                // Any I/O failure leaves bitmap null, so null is returned to getDrawable.
                e.printStackTrace()
            }
            return bitmap
        }
    }

    /**
     * Filled icon, dark when the bar is collapsed and white over the cover otherwise.
     */
    private fun setLikesTrueIcon(){
        if(isCollapsed)ivLikes.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_like_shine))
        else ivLikes.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_like_shine_white))
    }

    private fun setLikesFalseIcon(){
        if(isCollapsed)ivLikes.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_like))
        else ivLikes.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_like_white))
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
