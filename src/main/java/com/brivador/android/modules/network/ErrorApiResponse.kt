/*
 * Marks an API response as failed and requires a message with it.
 */
package com.brivador.android.modules.network

sealed interface ErrorApiResponse : ApiResponse {
    val message: String
}
