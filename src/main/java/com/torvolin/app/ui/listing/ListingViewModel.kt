package com.torvolin.app.ui.listing

import android.util.Log
import com.torvolin.app.domain.ListingDomain
import com.torvolin.app.model.common.listing.ListingCommonModel
import com.torvolin.app.repository.BaseRepository
import com.torvolin.app.ui.BaseViewModel
import com.torvolin.utilities.SessionManager

class ListingViewModel : BaseViewModel(), ListingViewModelInterface {

    override val listingState: ListingState = ListingState()
    /**
     * Number of the last requested page. It is 0 until the first fetch.
     */
    private var page = 0
    private var parameters: HashMap<String, Any?>? = null
    private var keyword = ""
    private var listingType = "1"

    //로딩시 quick filter를 더할지 여부
    //quick filter 붙일지 여부 결정 함수
    override fun isNeedToAddQuickFilterAndPreferrendListing(): Boolean {
        // The keyword is not checked, so a plain search still gets the quick filters on page 1.
        return page == 1 && parameters == null
    }

    override fun getFilterParameters(): HashMap<String, Any?> {
        return getFilterParamsForListingFilter()
    }

    //listing 불러오기
    override fun fetchListing() {
        // Incremented before the request, so repeated load-more calls ask for pages 1, 2, 3 and so
        // on. A failed request rolls it back, so its retry asks for the same page.
        page++
        val requestedPage = page
        ListingDomain().fetchListing(listingParameters(), object : BaseRepository.RepositoryListener<List<ListingCommonModel>, Int> {
            override fun onSuccess(something: List<ListingCommonModel>) {
                // Page 1 means a fresh list, so the adapter is cleared first.
                if (requestedPage == 1) {
                    listingState.resetAdapter.value = true
                }
                listingState.listingData.value = something
            }

            override fun onFailure(something: Int) {
                if (page == requestedPage) page--
                listingState.listingFailure.value = something
            }
        })
    }

    //리스팅 재시작
    override fun refreshListing() {
        page = 0
        fetchListing()
    }

    //리스팅 필터링
    override fun filterListing(filter: HashMap<String, Any?>) {
        // Resets keyword and page, so applying a filter drops any running search.
        clearAllCache()
        parameters = filter
        fetchListing()
    }

    //검색 결과 표시
    override fun searchListing(keyword: String) {
        this.keyword = keyword
        page = 0
        fetchListing()
    }

    //뒤로가기 버튼 작동 가능 여부
    override fun isBackAble(): Boolean {
        return if (parameters == null && keyword == "") {
            true
        } else {
            parameters = null
            keyword = ""
            page = 0
            fetchListing()
            false
        }
    }

    //리스팅 타입 변경
    override fun setListingType(listingType: String) {
        this.listingType = listingType
    }

    /**
     * Only these keys reach the filter screen; page, limit, keyword, district and province never do.
     * For example, {page=1, limit=8, listingfor="1", keyword="x", pmin=100} gives {listingfor="1",
     * pmin=100}.
     */
    private fun getFilterParamsForListingFilter(): HashMap<String, Any?> {
        val proposeParams = listingParameters()
        val intersectArray = setOf("listingfor", "category", "condition", "bathroom","bedroom", "totalfloor",
            "buildwidth_min", "buildwidth_max", "landwidth_min", "landwidth_max", "pmin", "pmax")

        val returnParams = HashMap<String, Any?>()
        val intersectParams = intersectArray.intersect(proposeParams.keys)
        intersectParams.forEach {
            val filterParamItem = proposeParams[it]
            if (filterParamItem != null) {
                returnParams[it] = filterParamItem
            }
        }
        Log.d("intersect", "$intersectParams")
        return returnParams
    }

    private fun clearAllCache() {
        page = 0
        parameters = null
        keyword = ""
    }

    private fun listingParameters(): HashMap<String, Any> {
        val params = HashMap<String, Any>()
        val location = SessionManager.location

        params["page"] = page
        // Fixed page size of 8 listings.
        params["limit"] = 8
        params["listingfor"] = listingType
        // Filter entries are copied after the base keys, so a filter holding "listingfor"
        // overrides it. Null values are skipped.
        parameters?.let {
            for (key in it.keys) {
                val filterParam = it[key]
                if (filterParam != null) {
                    params[key] = filterParam
                }
            }
        }

        if (keyword != "") {
            params["keyword"] = keyword
        }
        // An empty district or province is left out rather than sent blank.
        location?.apply {
            if (district != "") {
                params["district"] = district
            }
            if (province != "") {
                params["province"] = province
            }
        }

        return params
    }
}
