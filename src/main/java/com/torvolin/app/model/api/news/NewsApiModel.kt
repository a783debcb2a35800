/*
 * Holds a news item as parsed from the API, with every field nullable and defaulting to null, and
 * converts it to NewsCommonModel through the ApiModel map contract. Fields are passed through
 * unchanged, so any nulls from the response reach the common model as they are.
 */
package com.torvolin.app.model.api.news

import com.torvolin.app.model.api.ApiModel
import com.torvolin.app.model.common.news.NewsCommonModel

data class NewsApiModel(
    var id: Int? = null,
    var cover: String? = null,
    var title: String? = null,
    var category_name: String? = null,
    var status: Int? = null,
    var created_at: String? = null,
    var slug: String? = null,
    var alt_image: String? = null,
    var info: String? = null,
    var category_id: Int? = null,
    var status_desc: String? = null,
    var date: String? = null,
    var date_converted: String? = null,
    var desc: String? = null,
    var total_like: Int? = null
): ApiModel<NewsCommonModel> {
    /**
     * Arguments are positional, so reordering this list or NewsCommonModel's parameters would
     * silently swap same-typed values such as title and slug.
     */
    override fun map(): NewsCommonModel {
        return NewsCommonModel(
            id,
            cover,
            title,
            category_name,
            status,
            created_at,
            slug,
            alt_image,
            info,
            category_id,
            status_desc,
            date,
            date_converted,
            desc,
            total_like
        )
    }
}
