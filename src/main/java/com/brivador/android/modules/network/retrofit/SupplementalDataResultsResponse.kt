/*
 * Pairs typed results with the supplemental_data block, which defaults to an all-null
 * SupplementalData when absent.
 */
package com.brivador.android.modules.network.retrofit

import com.squareup.moshi.Json

data class SupplementalDataResultsResponse<T>(
    override val results: T,
    @Json(name = "supplemental_data") override val supplementalData: SupplementalData = SupplementalData()
) : ResultResponse<T>, SupplementalDataResponse
