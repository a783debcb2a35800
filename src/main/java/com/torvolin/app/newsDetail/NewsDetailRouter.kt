/*
 * Opens another news detail screen by starting this activity with the slug as its "slug" extra.
 */
package com.torvolin.app.newsDetail

import android.content.Intent

class NewsDetailRouter(private var activity: NewsDetail) : NewsDetailController.Router{

    override fun intentToNewsDetail(slug: String) {
        val i = Intent(activity, NewsDetail::class.java)
        i.putExtra("slug",slug)
        activity.startActivity(i)
    }
}
