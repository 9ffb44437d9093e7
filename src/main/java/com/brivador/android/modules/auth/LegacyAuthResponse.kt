package com.brivador.android.modules.auth

import com.squareup.moshi.Json

/**
 * The password grant's answer: the company and user signed in, the company's address and the
 * access token.
 */
data class LegacyAuthResponse(
    @Json(name = "company_id") val companyId: Int,
    @Json(name = "client_url") val clientUrl: String,
    @Json(name = "user_id") val userId: Long,
    @Json(name = "access_token") val accessToken: String
)
