package com.brivador.android.modules.auth

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The time API's password grant ("classic" sign-in, used by the support dev tool).
 */
interface LegacyTimeAuthApi {
    @POST("grant")
    suspend fun post(@Body body: LegacyTimeAuthRequest): LegacyAuthResponse
}
