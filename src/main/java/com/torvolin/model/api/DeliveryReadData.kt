/*
 * Gson model of one entry in a chat message's delivery or read list, giving an agent id, avatar
 * and names, plus the text id and creation time of that entry.
 */
package com.torvolin.model.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DeliveryReadData {

    @SerializedName("agent_id")
    @Expose
    var agentId: String? = null

    @SerializedName("avatar")
    @Expose
    var avatar: String? = null

    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null

    @SerializedName("fullname")
    @Expose
    var fullname: String? = null

    @SerializedName("identity_name")
    @Expose
    var identityName: String? = null

    @SerializedName("text_id")
    @Expose
    var textId: Int? = null
}
