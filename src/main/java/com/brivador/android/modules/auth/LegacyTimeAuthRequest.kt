package com.brivador.android.modules.auth

import com.squareup.moshi.Json
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile

/**
 * Body of the password grant: the user's credentials with the app's API client credentials.
 */
data class LegacyTimeAuthRequest(
    val username: String,
    val password: String,
    @Json(name = "grant_type") val grantType: String = "password",
    @Json(name = "client_id") val clientId: String = BrivaDorMobile.getContext().getString(R.string.api_client_id),
    @Json(name = "client_secret") val clientSecret: String = BrivaDorMobile.getContext().getString(R.string.api_client_secret)
)
