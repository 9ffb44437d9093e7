package com.intuit.workforcekmm.core.util

/**
 * Fallback error type used when we only have a raw message (e.g. exceptions) and no category yet.
 */
enum class GenericErrorType : ErrorType {
    /**
     * ResultWrapper.unknownError uses this type for errors that carry only a message.
     */
    UNKNOWN_ERROR
}
