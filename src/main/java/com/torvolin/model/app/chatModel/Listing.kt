package com.torvolin.model.app.chatModel

/**
 * A listing shared in a chat message.
 */
class Listing {
    var id: String? = null
    var title: String? = null
    var price: String? = null
    var type: String? = null
    var location: String? = null
    var cover: String? = null
}
