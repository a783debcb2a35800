/*
 * Loads the three news lists from the REST client, each call in a new coroutine on the main
 * dispatcher, and hands the results to the output. The latest-news list is paged: page and
 * totalNews keep state across calls, page is advanced before each request and read back by the
 * presenter, and resetPagination sets both back to their start values. Popular and selected lists
 * always ask for the first page of ten. A 200 reply passes the data on, with an empty list when
 * data is null; 408 starts the same request again; any other status goes to onMaintenanceRunAPI.
 */
package com.torvolin.app.newsList

import com.torvolin.base.controller.BaseController
import com.torvolin.io.RestClient
import com.torvolin.model.api.NewsData
import com.torvolin.utilities.SessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NewsListInteractor(
    private val activity: NewsList,
    private val output: NewsListController.InteractorOutput
) : NewsListController.Interactor {

    /**
     * Number of the last page requested; 0 before any request and after resetPagination.
     */
    private var page = 0
    private var totalNews = 1

    override fun resetPagination() {
        page = 0
        totalNews = 1
    }

    override fun getNewsList() {
        CoroutineScope(Dispatchers.Main).launch {
            // Stop once the page is past the last one available
            if (totalNews / 10 + 1 < page) {
                return@launch
            }
            // Incremented before newsParams reads it. Until the first answer gives the server's
            // total, totalNews = 1 allows pages 1 and 2.
            page += 1
            val callback = BaseController.baseCall(RestClient.getClient(SessionManager.getAccessToken()).getNewsListAsync(newsParams()))
            when(callback.statusAccessing) {
                200 -> {
                    // A reply with no total leaves the previous bound in place.
                    callback.total?.let { totalNews = it }
                    @Suppress("UNCHECKED_CAST")
                    val arrData = callback.data
                    output.onSuccessGetNewsList(if (arrData != null) arrData as List<NewsData> else ArrayList())
                }
                // A 408 retries with no limit, and each retry asks for the same page again.
                408 -> {
                    page -= 1
                    getNewsList()
                }
                else -> output.onMaintenanceRunAPI("getNewsList")
            }
        }
    }

    override fun getPopularNewsList() {
        CoroutineScope(Dispatchers.Main).launch {
            val callback = BaseController.baseCall(
                RestClient.getClient(SessionManager.getAccessToken())
                    .getPopularNewsListAsync(selectedOrPopularNewsParams())
            )
            when(callback.statusAccessing) {
                200 -> {
                    @Suppress("UNCHECKED_CAST")
                    val arrData = callback.data
                    output.onSuccessGetPopularNewsList(if (arrData != null) arrData as List<NewsData> else ArrayList())
                }
                408 -> getPopularNewsList()
                else -> output.onMaintenanceRunAPI("getPopularNewsList")
            }
        }
    }

    override fun getSelectedNewsList() {
        CoroutineScope(Dispatchers.Main).launch {
            val callback = BaseController.baseCall(RestClient.getClient(SessionManager.getAccessToken()).getSelectedNewsListAsync(selectedOrPopularNewsParams()))
            when(callback.statusAccessing) {
                200 -> {
                    @Suppress("UNCHECKED_CAST")
                    val arrData = callback.data
                    output.onSuccessGetSelectedNewsList(if (arrData != null) arrData as List<NewsData> else ArrayList())
                }
                408 -> getSelectedNewsList()
                else -> output.onMaintenanceRunAPI("getSelectedNewsList")
            }
        }
    }

    private fun selectedOrPopularNewsParams(): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        map["page"] = 1
        map["limit"] = 10
        return map
    }

    /**
     * Reads the field at call time, so it must run after the increment in getNewsList.
     */
    private fun newsParams(): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        map["page"] = page
        map["limit"] = 30
        return map
    }

    override fun getPaginationPage(): Int {
        return page
    }
}
