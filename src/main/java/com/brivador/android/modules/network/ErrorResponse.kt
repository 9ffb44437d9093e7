/*
 * Failed API response carrying an optional payload, which logs an error as soon as it is
 * constructed.
 */
package com.brivador.android.modules.network

import com.intuit.workforcecommons.logging.WLog

data class ErrorResponse<out T : Any>(
    val obj: T?,
    override val code: Int,
    override val message: String,
    override val index: Int = 0,
) : ErrorApiResponse {

    init {
        // Database-save failures get their own log text; any other code logs code and message.
        if (code == FAIL_DATABASE_SAVE_CODE) {
            WLog.error("Failed to save object to the database after an API request! $obj")
        } else {
            WLog.error("Got failed API response with code $code and message '$message'! $obj")
        }
    }
}
