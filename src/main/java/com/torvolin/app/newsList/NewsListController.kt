/*
 * Defines the contracts for the news list screen: the view asks the presenter, the presenter
 * delegates to the interactor, and the interactor reports back through InteractorOutput, which the
 * presenter turns into view calls.
 */
package com.torvolin.app.newsList

import com.torvolin.model.api.NewsData

class NewsListController {

    interface View {
        fun showLoadingLayout()
        fun showMainLayout()
        fun showNoDataLayout()
        fun reloadData()
        fun addDataToAdapter(data: List<NewsData>)
        fun addPopularDataToAdapter(data: List<NewsData>)
        fun addSelectedDataToAdapter(data: List<NewsData>)
    }

    /**
     * Declares no members; it only gives the router a type to implement.
     */
    interface Router

    interface Presenter {
        fun getNewsList()
        fun getPopularNewsList()
        fun getSelectedNewsList()
        fun resetPagination()
    }

    interface Interactor {
        fun getNewsList()
        fun getPopularNewsList()
        fun getSelectedNewsList()
        fun resetPagination()
        fun getPaginationPage(): Int
    }

    interface InteractorOutput {
        fun onSuccessGetNewsList(data: List<NewsData>)
        fun onSuccessGetPopularNewsList(data: List<NewsData>)
        fun onSuccessGetSelectedNewsList(data: List<NewsData>)
        fun onMaintenanceRunAPI(type: String)
        fun onTimeOutRunAPI(type: String)
    }
}
