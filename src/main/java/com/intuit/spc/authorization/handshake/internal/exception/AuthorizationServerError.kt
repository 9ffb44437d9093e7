package com.intuit.spc.authorization.handshake.internal.exception

import java.util.Locale

enum class AuthorizationServerError {

    /**
     * Unknown authorization server error occurred.
     */
    UNKNOWN,

    /**
     * The resource owner denied access to their resources
     * for the requesting client.
     */
    ACCESS_DENIED,

    INSUFFICIENT_SCOPE,

    INVALID_CLIENT,

    /**
     * The client's participation in the [AuthorizationAssertionTransaction]
     * has expired.
     */
    INVALID_GRANT,

    INVALID_REQUEST,

    INVALID_SCOPE,

    INVALID_TOKEN,

    SERVER_ERROR,

    TEMPORARILY_UNAVAILABLE,

    UNAUTHORIZED_CLIENT,

    UNSUPPORTED_GRANT_TYPE,

    UNSUPPORTED_RESPONSE_TYPE;

    @Suppress("TooGenericExceptionCaught")
    companion object {

        /**
         * Maps server error text to an entry. Null, empty or unrecognised text yields UNKNOWN
         * rather than throwing.
         */
        @JvmStatic
        fun parse(value: String?): AuthorizationServerError {

            return if (value.isNullOrEmpty()) {

                UNKNOWN

            } else {

                try {

                    // Locale.US keeps upper-casing independent of the device locale, so
                    // "invalid_grant" always matches INVALID_GRANT.
                    valueOf(value.uppercase(Locale.US))

                } catch (exception: IllegalArgumentException) {

                    UNKNOWN

                } catch (exception: NullPointerException) {

                    UNKNOWN

                }

            }

        }

    }

}
