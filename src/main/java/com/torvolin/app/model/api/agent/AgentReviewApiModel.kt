/*
 * Holds a review response whose fields are all non-null and converts it into the common review
 * model.
 */
package com.torvolin.app.model.api.agent

import com.torvolin.app.model.api.ApiModel
import com.torvolin.app.model.common.agent.AgentReviewCommonModel

data class AgentReviewApiModel(
    val description : String,
    val star : Int,
    val created_at: String,
    val fullname : String,
    val avatar : String
) : ApiModel<AgentReviewCommonModel> {
    /**
     * Arguments are passed in declaration order, with no defaults or changes.
     */
    override fun map(): AgentReviewCommonModel {
        return AgentReviewCommonModel(description, star, created_at, fullname, avatar)
    }
}
