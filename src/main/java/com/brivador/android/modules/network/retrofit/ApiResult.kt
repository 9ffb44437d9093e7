/*
 * Holds one parsed API response: the status fields plus at most one payload slot, chosen by
 * ApiResultAdapter from the status code. Each flag checks only its own backing value, and each
 * accessor throws NullPointerException when that value is null, so callers test the flags before
 * reading data. A successful status whose body parsed to null leaves every slot empty, so all
 * three flags are false.
 */
package com.brivador.android.modules.network.retrofit

class ApiResult<T, E>(
    val statusCode: Int,
    val statusMessage: String,
    val statusExtra: String,
    private val nullableSuccessData: T? = null,
    private val nullableErrorData: E? = null,
    private val nullableIndeterminateData: BrivaDorResponseDto? = null
) {
    val successData: T
        get() = nullableSuccessData
            ?: throw NullPointerException("Check statusCode before accessing successData")

    val errorData: E
        get() = nullableErrorData
            ?: throw NullPointerException("Check statusCode before accessing errorData")

    val indeterminateData: BrivaDorResponseDto
        get() = nullableIndeterminateData
            ?: throw NullPointerException("Check statusCode before accessing successData")

    val isIndeterminate: Boolean
        get() = nullableIndeterminateData != null

    val isNotSuccessful: Boolean
        get() = nullableErrorData != null

    val isSuccessful: Boolean
        get() = nullableSuccessData != null
}
