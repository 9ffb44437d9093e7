package com.brivador.android.modules.network.retrofit

/**
 * Any paginated response.
 */
interface PaginatedResponse {
    /**
     * Set when further pages remain to be fetched after this one.
     */
    val more: Boolean
}
