package com.torvolin.io

/**
 * Client for the sign-in routes (google, whatsapp, check_otp), which run before there is a token.
 */
object RestOauth {
    fun getClient(): ApiInterface = RestClient.getClient("")
}
