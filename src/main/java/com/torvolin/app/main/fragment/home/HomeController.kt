/*
 * Declares the home screen's contracts as nested interfaces. The view renders banners, top
 * listings and news and reports taps. The presenter takes those taps and load requests. The
 * interactor fetches data and answers through the interactor output, and the router starts other
 * screens. Load requests pass from presenter to interactor, results come back through the output,
 * and navigation goes through the router.
 */
package com.torvolin.app.main.fragment.home

import com.torvolin.model.api.AccountData
import com.torvolin.model.api.ListingData
import com.torvolin.model.api.MediaData
import com.torvolin.model.api.NewsData

class HomeController {
    interface HomeView {
        fun setBannerAdapter(data : List<MediaData>)
        fun setPopUpBanner(data: MediaData)
        fun setTopListingAdapter(data : List<ListingData>)
        fun setSelectedNewsAdapter(data : List<NewsData>)
        fun seeListingDetailOnClick(listingId : Int)
        fun showOrHideTopListing(isVisible : Int)
        fun showOrHideSelectedNews(isVisible : Int)
        fun chatAgentOnClick(agentId: Int, data: ListingData)
        /**
         * These are suspending, so callers must invoke them from a coroutine or another suspend
         * function.
         */
        suspend fun onPageChange(position : Int)
        suspend fun onAutoScrollPage(position : Int)
    }

    // PRESENTER LIST
    interface HomePresenter {
        fun intentToNewsList()
        fun intentToRegisterAgent()
        fun intentToNotification()
        fun intentToProjectDetail(projectId: Int)
        fun intentToPropertyCategory(title : String,type : String)
        fun intentToListingDetail(listingId : Int)
        fun intentToChatAgent(agentId : Int,data : ListingData)

        fun intentToWebView(title: String, link: String)
        /**
         * It is nullable here, though HomeInteractor's version returns a non-null String.
         */
        fun getUserName() : String?
        fun getListBanners()
        fun getTopListing()
        fun getNewsList()
        fun getUserData()
    }

    // INTERACTOR LIST
    interface HomeInteractor {
        fun getUserName() : String?
        fun getListBanners()
        fun getTopListing()
        fun getNewsList()
        fun getUserData()
    }

    // INTERACTOR OUTPUT LIST
    interface HomeInteractorOutput {
        /**
         * The type names the request that failed; HomeInteractor passes its own method name, such
         * as "getListBanners".
         */
        fun onTimeOutRunAPI(type: String)
        fun onSuccessGetListBanners(data : List<MediaData>)
        fun onSuccessGetTopListing(data : List<ListingData>)
        fun onSuccessGetNewsList(data : List<NewsData>)
        fun onSuccessGetUserData(data : AccountData)
        fun onMaintenanceRunAPI(type: String)
    }

    // ROUTER LIST
    interface HomeRouter {
        fun intentToLogin()
        fun intentToRegisterAgent()
        fun intentToNewsList()
        fun intentToNotification()
        fun intentToWebView(title: String, link: String)
        fun intentToProjectDetail(projectId: Int)
        fun intentToPropertyCategory(title : String, type : String)
        fun intentToListingDetail(listingId: Int)
        fun intentToChatAgent(agentId : Int,data : ListingData)
    }
}
