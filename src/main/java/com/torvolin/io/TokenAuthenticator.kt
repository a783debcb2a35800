/*
 * Handles OkHttp 401 challenges by trading the saved refresh token for new tokens, storing them
 * through SessionManager and retrying the failed request once with the new Authorization header;
 * returning null lets the 401 reach the caller.
 */
package com.torvolin.io

import com.torvolin.base.callback.BaseCallback
import com.torvolin.model.api.RefreshTokenData
import com.torvolin.utilities.SessionManager
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import java.io.IOException

class TokenAuthenticator: Authenticator {
    @Throws(IOException::class)
    override fun authenticate(route: Route?, response: Response): Request? {
        // A prior 401 means the retried request also failed, so give up instead of refreshing
        // again.
        if (response.priorResponse?.code == 401) return null
        val result: BaseCallback<RefreshTokenData>? =
            RestClient.getClient("").postRefreshToken(SessionManager.getRefreshToken()).execute()
                .body()
        if (result != null) {
            if (result.status!!) {
                // E.g. type Bearer and token abc give the header value "Bearer abc".
                val displayName = "${result.data?.token_type} ${result.data?.access_token}"
                SessionManager.saveAccessAndRefreshToken(displayName, result.data?.refresh_token!!)

                if (SessionManager.getAccessToken().isNotEmpty()) {
                    return response.request.newBuilder()
                        .header("Authorization", SessionManager.getAccessToken())
                        .build()
                }
            }
        }
        return null
    }
}
