/*
 * Forwards the view's load requests to the interactor and turns its results into view updates. A
 * non-empty latest-news page shows the main layout and appends the items, while popular and
 * selected results are appended without changing the layout.
 */
package com.torvolin.app.newsList

import com.torvolin.model.api.NewsData

class NewsListPresenter(private val activity: NewsList) : NewsListController.Presenter, NewsListController.InteractorOutput {

    private val interactor = NewsListInteractor(activity, this)

    override fun resetPagination() {
        interactor.resetPagination()
    }

    override fun getNewsList() {
        interactor.getNewsList()
    }

    override fun onSuccessGetNewsList(data: List<NewsData>) {
        if (data.isNotEmpty()) {
            activity.showMainLayout()
            activity.addDataToAdapter(data)
        } else {
            // The interactor has already advanced the page, so the first request reads 1 here; an
            // empty later page leaves the current list and layout as they are.
            if (interactor.getPaginationPage() <= 1) {
                activity.showNoDataLayout()
            }
        }
    }

    override fun getPopularNewsList() {
        interactor.getPopularNewsList()
    }

    override fun onSuccessGetPopularNewsList(data: List<NewsData>) {
        activity.addPopularDataToAdapter(data)
    }

    override fun getSelectedNewsList() {
        interactor.getSelectedNewsList()
    }

    override fun onSuccessGetSelectedNewsList(data: List<NewsData>) {
        activity.addSelectedDataToAdapter(data)
    }

    override fun onMaintenanceRunAPI(type: String) {

    }

    override fun onTimeOutRunAPI(type: String) {

    }
}
