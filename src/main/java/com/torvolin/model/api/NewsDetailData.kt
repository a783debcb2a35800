package com.torvolin.model.api

class NewsDetailData {
    var id: Int? = null
    var title: String? = null
    var cover: String? = null
    var info: String? = null
    var date_converted: String? = null
    var total_like: Int? = null
    // 1 when the user has liked this news
    var is_like: Int? = null
    var similiar_news: List<NewsData>? = null
}
