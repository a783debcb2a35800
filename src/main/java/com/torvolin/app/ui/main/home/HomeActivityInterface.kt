/*
 * Callbacks the home view model uses to hand loaded banner media and news lists to the screen.
 */
package com.torvolin.app.ui.main.home

import com.torvolin.app.model.common.general.MediaCommonModel
import com.torvolin.app.model.common.news.NewsCommonModel

interface HomeActivityInterface {
    fun setBannerAdapter(data: List<MediaCommonModel>)
    fun setNewsData(data: List<NewsCommonModel>)
}
