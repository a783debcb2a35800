/*
 * Relays between the activity and its interactor: requests go down unchanged, and success
 * callbacks go back to the activity's view methods.
 */
package com.torvolin.app.newsDetail

import com.torvolin.model.api.NewsDetailData

class NewsDetailPresenter(private var activity: NewsDetail) : NewsDetailController.Presenter, NewsDetailController.InteractorOutput{

    private var interactor = NewsDetailInteractor(activity, this)
    private var router = NewsDetailRouter(activity)

    override fun getNewsDetail(slug: String) {
        interactor.getNewsDetail(slug)
    }

    override fun onSuccessGetNewsDetail(data: NewsDetailData) {
        activity.setNewsDetailData(data)
    }

    override fun postLikeNews(id: Int) {
        interactor.postLikeNews(id)
    }

    override fun onSuccessPostLikeNews(type: String) {
        activity.updateDataLike(type)
    }

    /**
     * Failure reports have empty bodies, so a failed request leaves the screen as it was.
     */
    override fun onMaintenanceRunAPI(type: String) {
    }

    override fun onTimeOutRunAPI(type: String) {
    }
}
