/*
 * Builds outgoing chat messages in two forms: request parameter maps whose "text" value is a
 * Gson-serialized BaseData envelope tagged with a TYPE_CHAT_* code, and ChatModelRealm records
 * marked STATUS_PENDING. Most message kinds have both a param builder and a model builder, often
 * overloaded to take either an app or API model or a stored Realm object. A stored Realm object
 * therefore yields the same JSON shape or record as fresh input. The object keeps no state between
 * calls, and each call creates new objects, so the builders can be called in any order.
 */
package com.torvolin.utilities.chatUtility

import agent.metaproperty.com.model.chatModel.BaseData
import agent.metaproperty.com.model.chatModel.Contact
import agent.metaproperty.com.model.chatModel.Data
import agent.metaproperty.com.model.chatModel.Location

import com.google.gson.Gson
import com.torvolin.model.api.ListingData
import com.torvolin.model.app.MapLocationModel
import com.torvolin.model.app.chatModel.Listing
import com.torvolin.realm.realmObject.ChatModelRealm
import com.torvolin.realm.realmObject.ListingModelRealm
import com.torvolin.realm.realmObject.LocationModelRealm
import com.torvolin.realm.realmObject.ShareContactModelRealm
import com.torvolin.realm.realmObject.UserModelRealm

object ChatHelper {

    // payload key to api
    const val TYPE_CHAT_PING = 0
    /**
     * Type codes written into BaseData.type and ChatModelRealm.type; ping is 0 and text is 1.
     */
    const val TYPE_CHAT_TEXT = 1
    const val TYPE_CHAT_IMAGE = 2
    const val TYPE_CHAT_LISTING = 3
    const val TYPE_CHAT_LOCATION = 4
    const val TYPE_CHAT_CONTACT = 5
    const val TYPE_CHAT_REPLY = 6

    // payload key subscribe
    const val TYPE_CHAT_PING_RECEIVER = 7
    /**
     * Receiver codes run from 7 to 13, each equal to its send code plus 7; for example,
     * TYPE_CHAT_TEXT 1 pairs with TYPE_CHAT_TEXT_RECEIVER 8. No builder here writes them.
     */
    const val TYPE_CHAT_TEXT_RECEIVER = 8
    const val TYPE_CHAT_IMAGE_RECEIVER = 9
    const val TYPE_CHAT_LISTING_RECEIVER = 10
    const val TYPE_CHAT_LOCATION_RECEIVER = 11
    const val TYPE_CHAT_CONTACT_RECEIVER = 12
    const val TYPE_CHAT_REPLY_RECEIVER = 13

    // status chat
    const val STATUS_DELETED = 0
    /**
     * Every model builder starts a record at STATUS_PENDING (1); no other status value from 0 to 8
     * is set anywhere in this object.
     */
    const val STATUS_PENDING = 1
    const val STATUS_SENT = 2
    const val STATUS_RECEIVED = 3
    const val STATUS_UNREAD = 4
    const val STATUS_READ = 5
    const val STATUS_FAILED = 6
    const val STATUS_STAR = 7
    const val STATUS_TIMEOUT = 8

    // menu chat
    const val MENU_TYPE_CHAT_SENDER_STAR = 1111
    /**
     * Menu codes pair star and unstar for sender, receiver and multiple selection. Their values,
     * 1111 to 6666, are distinct from the action codes 0 to 6 below.
     */
    const val MENU_TYPE_CHAT_SENDER_UN_STAR = 2222
    const val MENU_TYPE_CHAT_RECEIVER_STAR = 3333
    const val MENU_TYPE_CHAT_RECEIVER_UN_STAR = 4444
    const val MENU_TYPE_CHAT_MULTIPLE_STAR = 5555
    const val MENU_TYPE_CHAT_MULTIPLE_UN_STAR = 6666
    /**
     * Action codes 0 to 6 for chat menu entries. REPLY shares the value 0 with STATUS_DELETED and
     * TYPE_CHAT_PING, so a bare number only has meaning alongside the group it was read from.
     */
    const val REPLY = 0
    const val STAR = 1
    const val DELETE = 2
    const val INFO = 3
    const val COPY = 4
    const val FORWARD = 5
    const val UN_STAR = 6

    //Text
    fun generateParamTypeText(receiverId: String, roomId: String?, message: String, time: String): HashMap<String, String> {
        // Wraps message in a Data, tags it TYPE_CHAT_TEXT and stores time as timespan, then
        // serializes the whole BaseData into one JSON string.
        val baseData = BaseData()
        val data = Data()
        data.message = message
        baseData.type = TYPE_CHAT_TEXT
        baseData.data = data
        baseData.timespan = time

        val param = HashMap<String, String>()
        // Every param builder fills the same four keys: the receiver, the room, is_agent fixed to
        // "0", and the JSON envelope.
        param["to_agent_id"] = receiverId
        // A null roomId becomes an empty value instead of a missing key, so the map always has
        // four entries.
        param["room_id"] = roomId ?: ""
        param["is_agent"] = "0"
        // A new Gson is created per call; type, data and timespan all travel inside this one text
        // value.
        param["text"] = Gson().toJson(baseData)

        return param
    }

    //Ping
    fun generateParamTypePing(receiverId: String, roomId: String?, time: String): HashMap<String, String> {
        val baseData = BaseData()
        val data = Data()
        // The ping text and type 0 match what generateChatPingModel stores, so the sent and saved
        // copies agree.
        data.message = "PING!!!"
        baseData.type = TYPE_CHAT_PING
        baseData.data = data
        baseData.timespan = time

        val param = HashMap<String, String>()
        param["to_agent_id"] = receiverId
        param["room_id"] = roomId ?: ""
        param["is_agent"] = "0"
        param["text"] = Gson().toJson(baseData)

        return param
    }

    //Location
    fun generateParamTypeLocation(receiverId: String, roomId: String?,
                                  time: String, location: MapLocationModel): HashMap<String, String> {
        // lat and lng are forced with !!, so a MapLocationModel without coordinates throws
        // NullPointerException before any parameter is built. The address is taken from
        // fullAddress.
        val baseData = BaseData()
        val data = Data()
        val locationParam = Location()
        locationParam.lat = location.lat!!.toDouble()
        locationParam.lng = location.lng!!.toDouble()
        locationParam.address = location.fullAddress
        data.location = locationParam
        baseData.type = TYPE_CHAT_LOCATION
        baseData.data = data
        baseData.timespan = time

        val param = HashMap<String, String>()
        param["to_agent_id"] = receiverId
        param["room_id"] = roomId ?: ""
        param["is_agent"] = "0"
        param["text"] = Gson().toJson(baseData)

        return param
    }

    //Location realm
    fun generateParamTypeLocation(receiverId: String, roomId: String?,
                                  time: String, location: LocationModelRealm): HashMap<String, String> {
        // Reads the same fields from a stored LocationModelRealm, whose address maps straight
        // across, so a saved location yields the same JSON shape as a fresh one. Null coordinates
        // throw here as well.
        val baseData = BaseData()
        val data = Data()
        val locationParam = Location()
        locationParam.lat = location.lat!!.toDouble()
        locationParam.lng = location.lng!!.toDouble()
        locationParam.address = location.address
        data.location = locationParam
        baseData.type = TYPE_CHAT_LOCATION
        baseData.data = data
        baseData.timespan = time

        val param = HashMap<String, String>()
        param["to_agent_id"] = receiverId
        param["room_id"] = roomId ?: ""
        param["is_agent"] = "0"
        param["text"] = Gson().toJson(baseData)

        return param
    }

    //Listing
    fun generateParamTypeListing(receiverId: String, roomId: String?,
                                 time: String, listing: ListingData): HashMap<String, String> {
        // listing_id and price are turned into strings, type is fixed to "Listing" and location
        // comes from displayedAddress(). The ListingData overload of generateChatListingModel uses
        // the same mapping, so the sent and stored listings match.
        val baseData = BaseData()
        val data = Data()
        val listingParam = Listing()
        listingParam.id = listing.listing_id.toString()
        listingParam.title = listing.productname
        listingParam.price = listing.price.toString()
        listingParam.type = "Listing"
        listingParam.location = listing.displayedAddress()
        listingParam.cover = listing.cover
        data.listing = listingParam
        baseData.type = TYPE_CHAT_LISTING
        baseData.data = data
        baseData.timespan = time

        val param = HashMap<String, String>()
        param["to_agent_id"] = receiverId
        param["room_id"] = roomId ?: ""
        param["is_agent"] = "0"
        param["text"] = Gson().toJson(baseData)

        return param
    }

    /**
     * Copies a stored ListingModelRealm field by field, keeping its own type rather than the fixed
     * "Listing", so a listing stored with another type is sent unchanged.
     */
    fun generateParamTypeListing(receiverId: String, roomId: String?,
                                 time: String, listing: ListingModelRealm): HashMap<String, String> {
        val baseData = BaseData()
        val data = Data()
        val listingParam = Listing()
        listingParam.id = listing.id.toString()
        listingParam.title = listing.title
        listingParam.price = listing.price.toString()
        listingParam.type = listing.type
        listingParam.location = listing.location
        listingParam.cover = listing.cover
        data.listing = listingParam
        baseData.type = TYPE_CHAT_LISTING
        baseData.data = data
        baseData.timespan = time

        val param = HashMap<String, String>()
        param["to_agent_id"] = receiverId
        param["room_id"] = roomId ?: ""
        param["is_agent"] = "0"
        param["text"] = Gson().toJson(baseData)

        return param
    }

    //Image
    fun generateParamTypeImage(receiverId: String, roomId: String?, time: String, image: String): HashMap<String, String> {
        // The image string is placed in attachment and message stays unset; the receiving side
        // must read attachment for this type.
        val baseData = BaseData()
        val data = Data()
        data.attachment = image
        baseData.type = TYPE_CHAT_IMAGE
        baseData.data = data
        baseData.timespan = time

        val param = HashMap<String, String>()
        param["to_agent_id"] = receiverId
        param["room_id"] = roomId ?: ""
        param["is_agent"] = "0"
        param["text"] = Gson().toJson(baseData)

        return param
    }

    //Contact
    fun generateParamTypeContact(receiverId: String, roomId: String?,
                                 time: String, contact: Contact): HashMap<String, String> {
        // The given Contact is assigned to Data directly, not copied, before serialization.
        val baseData = BaseData()
        val data = Data()
        data.contact = contact
        baseData.type = TYPE_CHAT_CONTACT
        baseData.data = data
        baseData.timespan = time

        val param = HashMap<String, String>()
        param["to_agent_id"] = receiverId
        param["room_id"] = roomId ?: ""
        param["is_agent"] = "0"
        param["text"] = Gson().toJson(baseData)

        return param
    }

    //Contact model
    fun generateParamTypeContact(receiverId: String, roomId: String?,
                                 time: String, contactModel: ShareContactModelRealm): HashMap<String, String> {
        // Rebuilds a Contact from a stored ShareContactModelRealm by copying agentId,
        // agentIdEncrypt, agentName, division and cover. This is the reverse of the mapping in
        // generateChatContactModel.
        val baseData = BaseData()
        val data = Data()
        val contact = Contact()
        contact.agentId = contactModel.agentId
        contact.agentIdEncrypt = contactModel.agentIdEncrypt
        contact.agentName = contactModel.agentName
        contact.division = contactModel.division
        contact.cover = contactModel.cover
        data.contact = contact
        baseData.type = TYPE_CHAT_CONTACT
        baseData.data = data
        baseData.timespan = time

        val param = HashMap<String, String>()
        param["to_agent_id"] = receiverId
        param["room_id"] = roomId ?: ""
        param["is_agent"] = "0"
        param["text"] = Gson().toJson(baseData)

        return param
    }

    //Reply
    fun generateParamTypeReplyChat(receiverId: String, roomId: String?,
                                   message: String, time: String, idReplyChat: String): HashMap<String, String> {
        // Sets both idReplyChat and message in Data under TYPE_CHAT_REPLY, so the envelope carries
        // the new text alongside the referenced chat id.
        val baseData = BaseData()
        val data = Data()
        data.idReplyChat = idReplyChat
        data.message = message
        baseData.type = TYPE_CHAT_REPLY
        baseData.data = data
        baseData.timespan = time

        val param = HashMap<String, String>()
        param["to_agent_id"] = receiverId
        param["room_id"] = roomId ?: ""
        param["is_agent"] = "0"
        param["text"] = Gson().toJson(baseData)

        return param
    }

    //Realm
    //text
    fun generateChatModel(id: Int,
                          message: String, time: String,
                          sender: UserModelRealm? = null, idServer: String? = null): ChatModelRealm {
        // Builds a pending local text record. idServer defaults to null, so a record can be
        // created before any server id exists.
        val chatRealm = ChatModelRealm()
        chatRealm.id = id
        // The literal 1 equals TYPE_CHAT_TEXT.
        chatRealm.type = 1
        chatRealm.status = STATUS_PENDING
        chatRealm.message = message
        chatRealm.timeStamp = time
        chatRealm.idServer = idServer
        // Unlike the other model builders, sender is assigned only when it is non-null, so passing
        // null leaves the field at ChatModelRealm's default value.
        if (sender != null)
            chatRealm.sender = sender

        return chatRealm
    }

    //reply
    fun generateReplyModel(id: Int,
                           message: String, time: String,
                           sender: UserModelRealm? = null, idServer: String? = null): ChatModelRealm {
        // Same fields as generateChatModel but tagged TYPE_CHAT_REPLY, and sender is assigned even
        // when it is null. No reply target id is stored on this record.
        val chatRealm = ChatModelRealm()
        chatRealm.id = id
        chatRealm.type = TYPE_CHAT_REPLY
        chatRealm.status = STATUS_PENDING
        chatRealm.message = message
        chatRealm.timeStamp = time
        chatRealm.sender = sender
        chatRealm.idServer = idServer

        return chatRealm
    }

    //ping
    fun generateChatPingModel(id: Int, time: String,
                              sender: UserModelRealm? = null, idServer: String? = null): ChatModelRealm {
        // Stores the same fixed "PING!!!" text that generateParamTypePing sends.
        val chatRealm = ChatModelRealm()
        chatRealm.id = id
        chatRealm.type = TYPE_CHAT_PING
        chatRealm.status = STATUS_PENDING
        chatRealm.message = "PING!!!"
        chatRealm.timeStamp = time
        chatRealm.sender = sender
        chatRealm.idServer = idServer

        return chatRealm
    }

    //image
    fun generateChatImageModel(id: Int,
                               image: String, time: String,
                               sender: UserModelRealm? = null, idServer: String? = null): ChatModelRealm {
        // The image goes into media, while the param builder puts it in attachment; both hold the
        // same string.
        val chatRealm = ChatModelRealm()
        chatRealm.id = id
        chatRealm.type = TYPE_CHAT_IMAGE
        chatRealm.status = STATUS_PENDING
        chatRealm.media = image
        chatRealm.timeStamp = time
        chatRealm.sender = sender
        chatRealm.idServer = idServer

        return chatRealm
    }

    //listing
    fun generateChatListingModel(id: Int, time: String, listing: ListingData): ChatModelRealm {
        // Converts API listing data into a new ListingModelRealm using the same mapping as
        // generateParamTypeListing, then attaches it to a pending record. This overload sets
        // neither sender nor idServer.
        val listingRealm = ListingModelRealm()
        listingRealm.id = listing.listing_id.toString()
        listingRealm.title = listing.productname
        listingRealm.price = listing.price.toString()
        listingRealm.type = "Listing"
        listingRealm.location = listing.displayedAddress()
        listingRealm.cover = listing.cover

        val chatRealm = ChatModelRealm()
        chatRealm.id = id
        chatRealm.type = TYPE_CHAT_LISTING
        chatRealm.status = STATUS_PENDING
        chatRealm.timeStamp = time
        chatRealm.listing = listingRealm

        return chatRealm
    }

    //location
    fun generateChatLocationModel(id: Int, time: String, location: MapLocationModel): ChatModelRealm {
        // The same !! rule as the location param builder applies: a missing lat or lng throws
        // before the record is made.
        val locationRealm = LocationModelRealm()
        locationRealm.lat = location.lat!!.toDouble()
        locationRealm.lng = location.lng!!.toDouble()
        locationRealm.address = location.fullAddress

        val chatRealm = ChatModelRealm()
        chatRealm.id = id
        chatRealm.type = TYPE_CHAT_LOCATION
        chatRealm.status = STATUS_PENDING
        chatRealm.timeStamp = time
        chatRealm.location = locationRealm

        return chatRealm
    }

    // Contact
    fun generateChatContactModel(id: Int, time: String, contact: Contact): ChatModelRealm {
        // Copies the five Contact fields into a new ShareContactModelRealm. This is the reverse of
        // the ShareContactModelRealm overload of generateParamTypeContact.
        val contactRealm = ShareContactModelRealm()
        contactRealm.agentId = contact.agentId
        contactRealm.agentIdEncrypt = contact.agentIdEncrypt
        contactRealm.agentName = contact.agentName
        contactRealm.division = contact.division
        contactRealm.cover = contact.cover

        val chatRealm = ChatModelRealm()
        chatRealm.id = id
        chatRealm.type = TYPE_CHAT_CONTACT
        chatRealm.status = STATUS_PENDING
        chatRealm.timeStamp = time
        chatRealm.contact = contactRealm

        return chatRealm
    }

    //Realm
    //listing
    fun generateChatListingModel(id: Int, time: String, listing: ListingModelRealm, sender: UserModelRealm?,
                                 idServer: String): ChatModelRealm {
        // The Realm overloads assign the passed object to the record rather than copying it.
        // idServer is required here, while sender may be null.
        val chatRealm = ChatModelRealm()
        chatRealm.id = id
        chatRealm.idServer = idServer
        chatRealm.type = TYPE_CHAT_LISTING
        chatRealm.status = STATUS_PENDING
        chatRealm.timeStamp = time
        chatRealm.listing = listing
        chatRealm.sender = sender

        return chatRealm
    }

    //location
    fun generateChatLocationModel(id: Int, time: String, location: LocationModelRealm,
                                  sender: UserModelRealm?, idServer: String): ChatModelRealm {
        // The given LocationModelRealm is attached as is, so no coordinate conversion or null
        // check happens here.
        val chatRealm = ChatModelRealm()
        chatRealm.id = id
        chatRealm.idServer = idServer
        chatRealm.type = TYPE_CHAT_LOCATION
        chatRealm.status = STATUS_PENDING
        chatRealm.timeStamp = time
        chatRealm.location = location
        chatRealm.sender = sender

        return chatRealm
    }

    // Contact
    fun generateChatContactModel(id: Int, time: String, contact: ShareContactModelRealm,
                                 sender: UserModelRealm?, idServer: String): ChatModelRealm {
        // Attaches the given ShareContactModelRealm directly, with sender and idServer set as in
        // the other Realm overloads.
        val chatRealm = ChatModelRealm()
        chatRealm.id = id
        chatRealm.idServer = idServer
        chatRealm.type = TYPE_CHAT_CONTACT
        chatRealm.status = STATUS_PENDING
        chatRealm.timeStamp = time
        chatRealm.contact = contact
        chatRealm.sender = sender

        return chatRealm
    }

}
