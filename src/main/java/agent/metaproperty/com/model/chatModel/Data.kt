package agent.metaproperty.com.model.chatModel

import com.torvolin.model.app.chatModel.Listing

/**
 * Content of a chat message; which field is set depends on BaseData.type.
 */
class Data {
    var message: String? = null
    var idReplyChat: String? = null
    var attachment: String? = null
    var location: Location? = null
    var listing: Listing? = null
    var contact: Contact? = null
}
