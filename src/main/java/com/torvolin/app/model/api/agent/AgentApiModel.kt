/*
 * Holds an agent response and converts it into the common agent model, filling defaults for two
 * fields that may arrive null.
 */
package com.torvolin.app.model.api.agent

import com.torvolin.app.model.api.ApiModel
import com.torvolin.app.model.common.agent.AgentCommonModel

/**
 * Only status is declared non-null; every other field may be missing.
 */
data class AgentApiModel (
    val fullname : String?,
    val identity_name : String?,
    val agent_id : Int?,
    val meta_id : String?,
    val group_name : String?,
    val avatar : String?,
    val status : String,
    val branch_name : String?,
    val branch_id : Int?,
    val join : String?,
    val total_listing : Int?,
    val total_closing : Int?,
    val is_staff : Int?,
    val phone : String?
) : ApiModel<AgentCommonModel> {
    /**
     * A null join becomes an empty string and a null is_staff becomes 2; other values, nulls
     * included, pass through positionally.
     */
    override fun map(): AgentCommonModel =  AgentCommonModel(
        fullname, identity_name, agent_id, meta_id, group_name,
        avatar, status, branch_name, branch_id, join ?: "", total_listing,
        total_closing, is_staff ?: 2, phone
    )
}
