/*
 * Token type plus access and refresh tokens; each field may stay null.
 */
package com.torvolin.model.api

class RefreshTokenData {
    var token_type: String? = null
    var access_token: String? = null
    var refresh_token: String? = null
}
