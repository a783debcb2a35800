/*
 * Loads banner media and news items through the shared client. Each call passes only a success
 * block to checkResponse, which maps the data and hands it to the listener.
 */
package com.torvolin.app.repository.homeRepository

import com.torvolin.app.model.common.general.MediaCommonModel
import com.torvolin.app.model.common.news.NewsCommonModel
import com.torvolin.app.repository.BaseRepository
import com.torvolin.base.controller.BaseController

class HomeRepository : BaseRepository(), HomeRepositoryInterface {

    override suspend fun getListBanners(
        repositoryListener: BaseRepository.RepositoryListener<List<MediaCommonModel>, Int>
    ) {
        val call = client().fetchBanner()
        BaseController.baseCall(call).apply {
            checkResponse(statusAccessing, {
                // Null data is mapped as an empty list, so onSuccess still runs with no items.
                repositoryListener.onSuccess(mapModel(data ?: listOf()))
            })
        }
    }

    override suspend fun getNewsList(
        repositoryListener: BaseRepository.RepositoryListener<List<NewsCommonModel>, Int>
    ) {
        val call = client().fetchNewsList(newsParams())
        BaseController.baseCall(call).apply {
            checkResponse(statusAccessing, {
                repositoryListener.onSuccess(mapModel(data ?: listOf()))
            })
        }
    }

    /**
     * Builds the query map for the news call: page 1 with a limit of 5, the same on every call.
     */
    private fun newsParams() : HashMap<String, Any> {
        val hash = HashMap<String, Any>()
        hash["page"] = 1
        hash["limit"] = 5
        return hash
    }
}
