/*
 * Holds an account response with every field optional and converts it into the common account
 * model, passing each value across unchanged.
 */
package com.torvolin.app.model.api.account

import com.torvolin.app.model.api.ApiModel
import com.torvolin.app.model.common.account.AccountCommonModel
import com.torvolin.model.api.MediaData

/**
 * Every property is a nullable var defaulting to null, so an instance can be built with no
 * arguments.
 */
data class AccountApiModel(
    var user_id: Int? = null,
    var fullname: String? = null,
    var email: String? = null,
    var agent_id: Int? = null,
    var phone: String? = null,
    var whatsapp: String? = null,
    var avatar: String? = null,
    var address: String? = null,
    var pop_up: MediaData? = null,
    var token_type: String? = null,
    var access_token: String? = null,
    var refresh_token: String? = null
) : ApiModel<AccountCommonModel> {
    /**
     * Arguments are positional, so their order must match the common model's constructor
     * parameters; nulls pass through as they are.
     */
    override fun map(): AccountCommonModel {
        return AccountCommonModel(user_id, fullname, email, agent_id, phone, whatsapp, avatar, address,
            pop_up, token_type, access_token, refresh_token
        )
    }
}
