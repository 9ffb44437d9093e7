package com.intuit.workforcekmm.core.util

/**
 * Generic wrapper for results that encapsulates success and error states.
 * Represents either a successful result with data or an error with details.
 * 
 * Errors are categorized by ErrorType.
 * 
 * @param T The type of data returned on success
 * @property data The successful result data
 * @property error The error details if the operation failed
 * @property isSuccess Whether the result represents success (true) or failure/error (false)
 */
data class ResultWrapper<T>(
    val data: T?,
    val error: Error?,
    val isSuccess: Boolean,
) {
    /**
     * These factories keep isSuccess and error consistent: success has a null error, and every
     * failure has a non-null Error with null data.
     */
    companion object {
        /**
         * Creates a successful result containing data.
         * 
         * @param data The successful result data
         * @return ResultWrapper with the data
         */
        fun <T> success(data: T): ResultWrapper<T> {
            // If T is nullable, success(null) still sets isSuccess to true, but
            // isSuccessAndHasData then returns false.
            return ResultWrapper(data = data, error = null, isSuccess = true)
        }

        /**
         * Creates an error result with specified error type and message.
         * 
         * @param type The category of error that occurred
         * @param message Human-readable error message
         * @return ResultWrapper indicating an error
         */
        fun <T> error(type: ErrorType, message: String): ResultWrapper<T> {
            // Callers should test isSuccess rather than data to tell outcomes apart, since a
            // success may also hold null data.
            return ResultWrapper(data = null, error = Error(type, message), isSuccess = false)
        }

        /**
         * Creates an error result with an error instance.
         * 
         * @param error The error details containing type and message
         * @return ResultWrapper indicating an error
         */
        fun <T> error(error: Error): ResultWrapper<T> {
            return ResultWrapper(data = null, error = error, isSuccess = false)
        }
        
        /**
         * Creates an error result with just a message using GenericErrorType.
         * 
         * @param message Human-readable error message
         * @return ResultWrapper indicating an error
         */
        fun <T> unknownError(message: String = "Unknown error occurred"): ResultWrapper<T> {
            // Passes the message through unchanged, including an empty one, under UNKNOWN_ERROR.
            return error(GenericErrorType.UNKNOWN_ERROR, message)
        }
    }
}
