/*
 * Successful API result holding the parsed object, with code defaulting to 200 and index to 0.
 */
package com.brivador.android.modules.network

data class SuccessResponse<T>(val obj: T, override val code: Int = 200, override val index: Int = 0) : ApiResponse
