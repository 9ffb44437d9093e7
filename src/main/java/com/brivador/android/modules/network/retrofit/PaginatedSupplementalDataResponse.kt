package com.brivador.android.modules.network.retrofit

import com.squareup.moshi.Json

/**
 * A paginated response with additional supplemental data.
 */
data class PaginatedSupplementalDataResponse<T>(
        override val more: Boolean,
        override val results: T,
        @Json(name = "supplemental_data")
        override val supplementalData: SupplementalData = SupplementalData()
) : ResultResponse<T>, SupplementalDataResponse, PaginatedResponse
