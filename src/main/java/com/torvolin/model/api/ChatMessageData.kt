/*
 * Gson model for one chat message. Each @SerializedName maps a snake_case JSON key onto a nullable
 * property, and @Expose keeps that field when the Gson instance excludes fields without the
 * annotation. A key missing from the JSON leaves its property null. The delivery and read lists
 * are filled with DeliveryReadData entries.
 */
package com.torvolin.model.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ChatMessageData {

    @SerializedName("agent_id")
    @Expose
    var agentId: String? = null

    @SerializedName("avatar")
    @Expose
    var avatar: String? = null

    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null

    @SerializedName("delivery")
    @Expose
    var delivery: List<DeliveryReadData>? = null

    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("identity_name")
    @Expose
    var identityName: String? = null

    /**
     * Flags such as this one are typed Int, so a JSON boolean under this key would make Gson throw
     * when parsing the message.
     */
    @SerializedName("is_delete")
    @Expose
    var isDelete: Int? = null

    @SerializedName("is_favorite")
    @Expose
    var is_favorite: Int? = null

    @SerializedName("parent_text_id")
    @Expose
    var parentTextId: Int? = null

    @SerializedName("photo")
    @Expose
    var photo: Int? = null

    @SerializedName("read")
    @Expose
    var read: List<DeliveryReadData>? = null

    @SerializedName("room_id")
    @Expose
    var roomId: String? = null

    @SerializedName("text")
    @Expose
    var text: String? = null

    @SerializedName("to_agent_id")
    @Expose
    var toAgentId: String? = null

    @SerializedName("total_participant")
    @Expose
    var totalParticipant: Int? = null

    @SerializedName("updated_at")
    @Expose
    var updatedAt: String? = null

}
