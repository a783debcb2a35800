package com.torvolin.io

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.torvolin.constants.Constants
import com.torvolin.utilities.SessionManager
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RestClient {
    // Clients made from this one share its connection pool and threads.
    private val baseHttp = OkHttpClient()

    fun getClient(): ApiInterface = getClient(SessionManager.getAccessToken())

    /**
     * An empty token sends no Authorization header and has nothing to refresh, so no
     * TokenAuthenticator is attached.
     */
    fun getClient(token: String): ApiInterface = build(Constants.BASE_URL, token)

    fun build(baseUrl: String, token: String = ""): ApiInterface {
        val http = baseHttp.newBuilder()
        if (token.isNotEmpty()) {
            http.addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("Authorization", token).build())
            }
            http.authenticator(TokenAuthenticator())
        }
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(http.build())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .build()
            .create(ApiInterface::class.java)
    }
}
