/*
 * Retrofit call that fetches realms with GET realms, optional display_type and country_code query
 * values, and a 20-second timeout override.
 */
package com.brivador.android.modules.realm

import com.intuit.workforcecommons.network.TimeoutOverride

import retrofit2.http.GET
import retrofit2.http.Query

interface RealmApi {

    @TimeoutOverride(milliseconds = 20 * 1000)
    @GET("realms")
    suspend fun get(
        @Query("display_type") displayType: String? = null,
        @Query("country_code") countryCode: String? = null
    ): RealmGetResponse
}
