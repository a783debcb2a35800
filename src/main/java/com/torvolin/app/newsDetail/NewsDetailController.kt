/*
 * Groups the contracts of the news detail screen: the view receives loaded data and like results,
 * the interactor sends requests and reports through its output, and the presenter and router sit
 * between them.
 */
package com.torvolin.app.newsDetail

import com.torvolin.model.api.NewsDetailData

class NewsDetailController {

    interface View{
        fun setNewsDetailData(data: NewsDetailData)
        fun updateDataLike(type: String)
    }

    interface Interactor{
        fun getNewsDetail(slug: String)
        fun postLikeNews(id: Int)
    }

    interface InteractorOutput{
        fun onMaintenanceRunAPI(type: String)
        fun onTimeOutRunAPI(type: String)
        fun onSuccessGetNewsDetail(data: NewsDetailData)
        fun onSuccessPostLikeNews(type: String)
    }

    interface Router{
        fun intentToNewsDetail(slug: String)
    }

    interface Presenter{
        fun getNewsDetail(slug: String)
        fun postLikeNews(id: Int)
    }
}
