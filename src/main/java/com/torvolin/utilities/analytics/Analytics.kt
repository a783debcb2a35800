/*
 * Holds analytics string constants, read through the companion object without creating an
 * Analytics instance.
 */
package com.torvolin.utilities.analytics

class Analytics {

    companion object {
        const val USER_ID = "userId"
        const val KEYWORD = "keyword"
        const val SEARCH_LISTING = "searchListing"
        const val SEARCH_PROJECT = "searchProject"
        const val VIEW_LISTING = "listingView"
    }
}
