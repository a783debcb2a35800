/*
 * Contract for two suspend loads, banners and news, each reporting mapped models or an Int status
 * through a RepositoryListener.
 */
package com.torvolin.app.repository.homeRepository

import com.torvolin.app.model.common.general.MediaCommonModel
import com.torvolin.app.model.common.news.NewsCommonModel
import com.torvolin.app.repository.BaseRepository

interface HomeRepositoryInterface {
    suspend fun getListBanners(repositoryListener: BaseRepository.RepositoryListener<List<MediaCommonModel>, Int>)
    suspend fun getNewsList(repositoryListener: BaseRepository.RepositoryListener<List<NewsCommonModel>, Int>)
}
