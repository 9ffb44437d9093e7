/*
 * Declares the Retrofit GET request for break rules, which must be called from a coroutine.
 * Retrofit leaves out null query values, so by default the request omits active, modified_since
 * and page. It still asks for supplemental data and uses the per-page count from SyncOptions.
 */
package com.brivador.android.rtb.modules.breaks

import com.brivador.android.modules.network.retrofit.Active
import com.brivador.android.modules.network.retrofit.IsoDate
import com.brivador.android.modules.network.retrofit.PaginatedSupplementalDataResponse
import com.brivador.android.rtb.modules.syncEngine.SyncOptions

import java.util.Date

import retrofit2.http.GET
import retrofit2.http.Query

interface BreakRuleApi {

    @GET("break_rules")
    suspend fun get(
        @Query("active") active: Active? = null,
        @Query("modified_since") @IsoDate modifiedSince: Date? = null,
        @Query("supplemental_data") supplementalData: Boolean? = true,
        @Query("per_page") perPage: Int? = SyncOptions.syncDownItemsPerPage,
        @Query("page") page: Int? = null
    ): PaginatedSupplementalDataResponse<BreakRuleGetResponse>
}
