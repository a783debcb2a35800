/*
 * Forwards home-screen banner and news requests to a repository, launching each in its own
 * coroutine on the main dispatcher, so the call returns at once and results arrive only through
 * the caller's listener.
 */
package com.torvolin.app.domain

import com.torvolin.app.model.common.general.MediaCommonModel
import com.torvolin.app.model.common.news.NewsCommonModel
import com.torvolin.app.repository.BaseRepository
import com.torvolin.app.repository.homeRepository.HomeRepository
import com.torvolin.app.repository.homeRepository.HomeRepositoryInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HomeDomain(homeRepo: HomeRepositoryInterface?) {
    constructor() : this(null)

    /**
     * Resolved on first access: the injected repository, or a new HomeRepository when null, as
     * with the no-argument constructor.
     */
    val repository: HomeRepositoryInterface by lazy { homeRepo ?: HomeRepository() }

    fun getListBanners(repositoryListener: BaseRepository.RepositoryListener<List<MediaCommonModel>, Int>) {
        CoroutineScope(Dispatchers.Main).launch { repository.getListBanners(repositoryListener) }
    }

    fun getNewsList(repositoryListener: BaseRepository.RepositoryListener<List<NewsCommonModel>, Int>) {
        // Like banners, each call makes a new scope that nothing here keeps or cancels.
        CoroutineScope(Dispatchers.Main).launch { repository.getNewsList(repositoryListener) }
    }
}
