/*
 * Retrofit endpoint that fetches the subscription with a GET on the path shared with the table
 * name.
 */
package com.brivador.android.rtb.modules.subscription

import com.brivador.android.modules.network.retrofit.BrivaDorResultsResponse
import retrofit2.http.GET

interface SubscriptionApi {
    @GET(DbSubscription.END_POINT_NAME)
    suspend fun get(): BrivaDorResultsResponse<SubscriptionGetResponse>
}
