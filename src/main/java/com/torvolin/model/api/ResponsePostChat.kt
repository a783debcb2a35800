/*
 * Holds the server's reply after a chat message is posted. Gson maps the snake_case JSON keys onto
 * camelCase properties through @SerializedName.
 */
package com.torvolin.model.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ResponsePostChat {
    var idRealm :String? = null

    /**
     * insert_id is stored as serverId, which keeps the server's id apart from idRealm.
     */
    @SerializedName("insert_id")
    @Expose
    var serverId: Int? = null

    @SerializedName("room_id")
    @Expose
    var roomId: Int? = null

    @SerializedName("text")
    @Expose
    var text: String? = null

    @SerializedName("agent_id")
    @Expose
    var agentId: String? = null

    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null

    @SerializedName("parent_text_id")
    @Expose
    var parentTextId: Int? = null

    @SerializedName("to_agent_id")
    @Expose
    var toAgentId: String? = null

}
