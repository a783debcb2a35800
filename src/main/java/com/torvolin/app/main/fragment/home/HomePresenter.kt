/*
 * Sits between the home screen (Home) and its HomeInteractor and HomeRouter. Each get call is
 * passed on to the interactor, which was given this presenter as its output, and each onSuccess
 * callback turns the returned data into view updates on Home. Navigation requests go to the router
 * unchanged. The presenter keeps no state of its own beyond these two collaborators, and both are
 * built once from the same Home.
 */
package com.torvolin.app.main.fragment.home

import android.view.View
import com.torvolin.model.api.AccountData
import com.torvolin.model.api.ListingData
import com.torvolin.model.api.MediaData
import com.torvolin.model.api.NewsData

import java.util.ArrayList
import java.util.Collections

class HomePresenter(private val activity: Home): HomeController.HomePresenter, HomeController.HomeInteractorOutput {

    /**
     * Passing this makes the presenter the receiver of the interactor's results, so the onSuccess
     * methods below are the return path of the matching get calls.
     */
    private val interactor = HomeInteractor(activity, this)
    private val router = HomeRouter(activity)

    override fun getListBanners() {
        interactor.getListBanners()
    }

    override fun onSuccessGetListBanners(data: List<MediaData>) {
        activity.setBannerAdapter(data)
    }

    override fun getNewsList() {
        interactor.getNewsList()
    }

    override fun onSuccessGetNewsList(data: List<NewsData>) {
        // An empty list hides the selected-news section rather than showing an empty adapter.
        if(data.isNotEmpty() ) {
            activity.showOrHideSelectedNews(View.VISIBLE)
            activity.setSelectedNewsAdapter(data)
        } else {
            activity.showOrHideSelectedNews(View.GONE)
        }
    }

    override fun getTopListing() {
        interactor.getTopListing()
    }

    override fun onSuccessGetTopListing(data: List<ListingData>) {
        if(data.isNotEmpty()) {
            activity.showOrHideTopListing(View.VISIBLE)
            // Lists of one or two listings are shown whole and in their given order. From three
            // up, exactly three are picked: five listings, for example, are shuffled and positions
            // 0, 1 and 2 of the new order are shown.
            if(data.size < 3) {
                activity.setTopListingAdapter(data)
            } else {
                // show three random listings
                Collections.shuffle(data)
                // Collections.shuffle reorders the received list in place, so the caller's list
                // keeps the shuffled order. The loop then copies its first three entries into a
                // fresh list for the adapter.
                val listingData: ArrayList<ListingData> = arrayListOf()
                for(i in 0..2) {
                    listingData.add(data[i])
                }
                activity.setTopListingAdapter(listingData)
            }
        } else {
            activity.showOrHideTopListing(View.GONE)
        }

    }

    override fun getUserData() {
        interactor.getUserData()
    }

    override fun onSuccessGetUserData(data: AccountData) {
        val mediaData: MediaData? = data.pop_up

        // A missing pop_up is replaced by an empty MediaData, so setPopUpBanner always receives a
        // non-null value.
        if(mediaData == null) {
            activity.setPopUpBanner(MediaData())
        } else {
            activity.setPopUpBanner(mediaData)
        }
    }

    override fun intentToWebView(title: String, link: String) {
        router.intentToWebView(title, link)
    }

    override fun intentToRegisterAgent() {
        router.intentToRegisterAgent()
    }

    override fun intentToNotification() {
        router.intentToNotification()
    }

    override fun intentToPropertyCategory(title: String, type: String) {
        router.intentToPropertyCategory(title, type)
    }

    override fun intentToNewsList() {
        router.intentToNewsList()
    }

    override fun intentToChatAgent(agentId: Int, data: ListingData) {
        router.intentToChatAgent(agentId, data)
    }

    override fun intentToListingDetail(listingId: Int) {
        router.intentToListingDetail(listingId)
    }

    override fun intentToProjectDetail(projectId: Int) {
        router.intentToProjectDetail(projectId)
    }

    override fun onMaintenanceRunAPI(type: String) {
        //do nothing
    }

    override fun onTimeOutRunAPI(type: String) {
        //do nothing
    }

    /**
     * Unlike the other get calls, this returns the interactor's value directly instead of through
     * a callback.
     */
    override fun getUserName(): String {
        return interactor.getUserName()
    }
}
