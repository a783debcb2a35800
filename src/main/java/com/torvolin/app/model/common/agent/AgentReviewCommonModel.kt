/*
 * Holds one review of an agent, with a UI collapse flag and its creation timestamp reformatted for
 * display.
 */
package com.torvolin.app.model.common.agent

import com.torvolin.utilities.TimeConverter

class AgentReviewCommonModel(val description: String,
                             val star: Int,
                             val created_at: String,
                             val fullname: String?,
                             val avatar: String) {

    /**
     * Starts false and sits outside the constructor.
     */
    var isCollapse = false

    /**
     * Recomputed on every read, converting created_at from the YYYY_MM_DD_HH_MM_SS pattern to
     * DD_MMMM_YYYY.
     */
    val convertedDate: String
        get() = TimeConverter.convertDate(
                created_at,
                TimeConverter.YYYY_MM_DD_HH_MM_SS,
                TimeConverter.DD_MMMM_YYYY
        )

}
