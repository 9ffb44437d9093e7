/*
 * Declares a Retrofit suspend GET on terms, optionally filtered by comma-separated ids; the null
 * default makes Retrofit omit the query parameter.
 */
package com.brivador.android.rtb.modules.terms

import com.brivador.android.modules.network.retrofit.CommaSeparatedList
import com.brivador.android.modules.network.retrofit.PaginatedSupplementalDataResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface TermsApi {

    @GET("terms")
    suspend fun get(@Query("terms") ids: CommaSeparatedList<String>? = null): PaginatedSupplementalDataResponse<TermsGetResponse>
}
