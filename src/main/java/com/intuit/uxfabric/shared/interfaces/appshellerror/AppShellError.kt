package com.intuit.uxfabric.shared.interfaces.appshellerror

import java.io.Serializable

/**
 * A standard way of reporting errors within AppShell components
 */
open class AppShellError(
    @JvmField var mErrorDomain: String,
    @JvmField var mErrorCode: Int,
    @JvmField var mMessage: String?
) : Serializable {

    /**
     * Optional detailed message for context
     */
    @JvmField
    var mDetailMessage: String? = null

    /**
     * The error that caused the current error
     */
    @JvmField
    var mCausedBy: AppShellError? = null

    /**
     * Instantiate an AppShellError object
     *
     * @param errorDomain The "domain" of the error e.g. "AppShell"
     * @param errorCode The corresponding error code for the error
     * @param message A brief description of the error
     * @param detailedMessage A longer message providing context about the error
     */
    constructor(errorDomain: String, errorCode: Int, message: String?, detailedMessage: String?) :
            this(errorDomain, errorCode, message) {
                // The primary constructor runs first, so the detail message is set after the other
                // three fields.
                mDetailMessage = detailedMessage
            }

    override fun toString(): String {
        // The cause prints through its own toString, so a chain of causes adds one "Caused by"
        // line per level.
        val causeString = if (mCausedBy != null) "\nCaused by: $mCausedBy" else ""
        return "AppShellError {Error Domain: $mErrorDomain Error Code: $mErrorCode" +
                " Error Message: ${mMessage ?: "null"} Error Detailed Message: ${mDetailMessage ?: "null"}}$causeString"
    }

    /**
     * Transform AppShellError to map for analytics
     *
     * @return map<String, String?>
     */
    fun toMap(): Map<String, String?> {
        val errorMap = mutableMapOf<String, String?>()
        errorMap[KEY_ERROR_DOMAIN] = mErrorDomain
        // The code is stored as text to fit Map<String, String?>; for example, 404 becomes "404".
        errorMap[KEY_ERROR_CODE] = mErrorCode.toString()
        // A null message still creates the key, with a null value.
        errorMap[KEY_ERROR_MESSAGE] = mMessage
        // The cause reaches the map only inside the detailed message. With no detail message,
        // mCausedBy is left out of the map.
        if (mDetailMessage != null) {
            val detailMessage =
                mDetailMessage + if (mCausedBy != null) " Caused by: $mCausedBy" else ""
            errorMap[KEY_ERROR_DETAILED_MESSAGE] = detailMessage
        }
        return errorMap
    }

    companion object {
        const val KEY_ERROR_MESSAGE = "errorMessage"
        private const val KEY_ERROR_DETAILED_MESSAGE = "errorDetailedMessage"
        private const val KEY_ERROR_DOMAIN = "errorDomain"
        private const val KEY_ERROR_CODE = "errorCode"
    }
}
