/*
 * Holds an agent's profile for display and, being Serializable, can be passed whole; it derives a
 * short display name and a reformatted join date on demand.
 */
package com.torvolin.app.model.common.agent

import com.torvolin.app.model.common.BaseCommonModel
import com.torvolin.utilities.TimeConverter
import java.io.Serializable

data class AgentCommonModel(var fullname: String? = null,
                            var identityName: String? = null,
                            var agentId: Int? = 0,
                            var metaId: String? = null,
                            var groupName: String? = null,
                            var avatar: String? = null,
                            var status: String? = null,
                            var branchName: String? = null,
                            var branchId: Int? = 0,
                            val join: String = "",
                            val totalListing: Int? = null,
                            val totalClosing: Int? = null,
                            val isStaff: Int = 0,
                            val phone : String? = null) : BaseCommonModel(), Serializable {

    /**
     * Uses identityName when it has non-whitespace text, else the first space-separated word of
     * fullname, so "first last" gives "first".
     */
    fun getFixedIdentityName(): String {
        return if (!identityName.isNullOrBlank()) {
            identityName!!
        } else {
            // Needs fullname to be non-null here, or the !! throws; a leading space makes the
            // first word empty.
            fullname!!.split(" ")[0]
        }
    }

    /**
     * join defaults to an empty string, so the converter never receives null.
     */
    fun getConvertedJoin(): String {
        return TimeConverter.convertDate(
                join,
                TimeConverter.DD_MM_YYYY,
                TimeConverter.DD_MMMM_YYYY,
        )
    }

}
