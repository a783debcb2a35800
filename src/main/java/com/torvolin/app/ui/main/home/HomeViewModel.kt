/*
 * Loads the home screen's banners, news list and user account through the domain layer and reports
 * the results to the screen. Each call builds a fresh domain object and passes an anonymous
 * RepositoryListener. Banner and news successes reach the HomeActivityInterface only inside
 * moveToCoroutineMainThread. Failures and account data are only printed.
 */
package com.torvolin.app.ui.main.home

import com.torvolin.app.domain.AccountDomain
import com.torvolin.app.domain.HomeDomain
import com.torvolin.app.model.common.account.AccountCommonModel
import com.torvolin.app.model.common.general.MediaCommonModel
import com.torvolin.app.model.common.news.NewsCommonModel
import com.torvolin.app.repository.BaseRepository.RepositoryListener
import com.torvolin.app.ui.BaseViewModel

class HomeViewModel(private val listener: HomeActivityInterface) : BaseViewModel(), HomeViewModelInterface
{
    override fun getListBanners()
    {
        HomeDomain().getListBanners(object : RepositoryListener<List<MediaCommonModel>, Int>
        {
            override fun onSuccess(something: List<MediaCommonModel>)
            {
                println("masuk banner data = ${something.firstOrNull()} panjang = ${something.size}")
                // The view update goes through moveToCoroutineMainThread rather than running
                // directly in the domain callback.
                moveToCoroutineMainThread {
                    listener.setBannerAdapter(something)
                }
            }

            // The failure code is only printed, so a failed call leaves whatever banners the
            // screen already shows.
            override fun onFailure(something: Int)
            {
                println("masuk banner fail")
            }
        })
    }

    override fun getNewsList()
    {
        HomeDomain().getNewsList(object : RepositoryListener<List<NewsCommonModel>, Int>
        {
            override fun onSuccess(something: List<NewsCommonModel>)
            {
                println("masuk news data = ${something.firstOrNull()} panjang = ${something.size}")
                println("masuk panjang = ${something.size}")
                // The whole list is passed on, even when it is empty.
                moveToCoroutineMainThread {
                    listener.setNewsData(something)
                }
            }

            override fun onFailure(something: Int)
            {
                println("masuk news fail")
            }
        })
    }

    override fun getUserData()
    {
        AccountDomain().getUserData(object : RepositoryListener<AccountCommonModel, Int>
        {
            // Account data is only printed; the listener has no method to receive it.
            override fun onSuccess(something: AccountCommonModel)
            {
                println("masuk account data = $something")
            }

            override fun onFailure(something: Int)
            {
                println("masuk user fail")
            }
        })
    }
}
