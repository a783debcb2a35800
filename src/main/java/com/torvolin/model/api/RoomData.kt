/*
 * Describes one chat room or group as Gson parses it from JSON. Each property maps a snake_case
 * key through @SerializedName and is nullable, so a missing key leaves null. The nested message
 * list holds the room's chat messages.
 */
package com.torvolin.model.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RoomData {

        @SerializedName("room_id")
        @Expose
        var roomId: Int? = null

        /**
         * is_admin_group arrives as a list of integers, not a single flag.
         */
        @SerializedName("is_admin_group")
        @Expose
        var adminGroup: List<Int>? = null

        @SerializedName("agent_created_id")
        @Expose
        var creator: Int? = null

        @SerializedName("group_name")
        @Expose
        var groupName: String? = null

        @SerializedName("avatar")
        @Expose
        var avatar: String? = null

        @SerializedName("cover")
        @Expose
        var cover: String? = null

        /**
         * is_group and is_leave come as integers rather than booleans, so callers compare numbers.
         */
        @SerializedName("is_group")
        @Expose
        var isGroup: Int? = null

        @SerializedName("email")
        @Expose
        var email: String? = null

        @SerializedName("total_chat")
        @Expose
        var totalChat: Int? = null

        @SerializedName("member_name")
        @Expose
        var memberName: String? = null

        @SerializedName("participant")
        @Expose
        var participant: List<String>? = null

        @SerializedName("is_leave")
        @Expose
        var isLeave: Int? = null

        /**
         * Gson builds ChatMessageData objects from the nested JSON array; an absent key leaves
         * this list null.
         */
        @SerializedName("message")
        @Expose
        var message: List<ChatMessageData>? = null

}
