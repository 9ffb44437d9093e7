/*
 * Builds network failure exceptions that carry an HTTP status code, an optional wrapped cause, an
 * English message and a message from the caller's context. Callers use the companion factories.
 * Some pass a string resource to the internal constructor, which reads both texts from it. Others
 * format the texts themselves and hand them to the primary or status-code constructor. Factories
 * with no HTTP status pass 0.
 */
package com.intuit.spc.authorization.handshake.internal.exception

import android.content.Context
import androidx.annotation.StringRes
import com.intuit.identity.IntuitIdentityInternalException
import com.intuit.identity.internal.extensions.getEnglishContext
import com.intuit.identity.internal.extensions.getEnglishString
import com.intuit.spc.authorization.R
import java.net.ConnectException
import java.net.UnknownHostException
import java.util.Locale

/**
 * Primary constructor; when localizedMessage is omitted it repeats message. httpStatusCode is
 * mutable and is 0 for failures built without a status.
 */
open class NetworkCommunicationException(
        var httpStatusCode: Int = 0,
        override val wrappedException: Throwable? = null,
        message: String?,
        localizedMessage: String? = message
) : IntuitIdentityInternalException(wrappedException, message, localizedMessage) {

    companion object {

        /**
         * Version identifier for Java serialization of this Throwable.
         */
        private const val serialVersionUID = 1L

        @JvmStatic
        fun createNoInternetConnectionException(androidContext: Context, cause: Throwable?) =
                NetworkCommunicationException(cause, androidContext, R.string.intuit_identity_network_exception_no_internet_error)

        /**
         * Uses the same resource as the overload above, but with no wrapped cause and without
         * being exposed as a Java static.
         */
        fun createNoInternetConnectionException(androidContext: Context) =
                NetworkCommunicationException(
                        null,
                        androidContext,
                        R.string.intuit_identity_network_exception_no_internet_error
                )
        /**
         * The String second argument selects the status-code constructor below, so the wrapped
         * cause is null. The English text is formatted with the context returned by
         * getEnglishContext.
         */
        fun createHttpException(statusCode: Int, message: String?, androidContext: Context): NetworkCommunicationException {
            val localizedMessage = generateNetworkExceptionError(androidContext, statusCode, message)
            val errorMessage = generateNetworkExceptionError(androidContext.getEnglishContext(), statusCode, message)
            return NetworkCommunicationException(statusCode, errorMessage, localizedMessage = localizedMessage)
        }

        /**
         * Appends the status code, then the message only when it is neither null nor empty.
         * String.format ignores the unused extra argument. Example: 404 with "Not Found" gives
         * "<prefix> 404 - Not Found", while 404 with "" gives "<prefix> 404".
         */
        private fun generateNetworkExceptionError(androidContext: Context, statusCode: Int, message: String?) =
                String.format(
                        "${androidContext.getString(R.string.intuit_identity_network_exception_http_exception_message)} %d" +
                                if (message.isNullOrEmpty()) "" else " - %s",
                        statusCode,
                        message
                )

        @JvmStatic
        fun createHttpException(statusCode: Int, message: String?, cause: Throwable?, androidContext: Context): NetworkCommunicationException {
            // Every branch of the when must assign errorMessage (English) and yield the localized
            // text, so a new branch has to do both.
            val errorMessage: String
            val localizedMessage = when {
                cause is UnknownHostException -> {
                    errorMessage = androidContext.getEnglishString(R.string.intuit_identity_network_exception_unknown_host)
                    androidContext.getString(R.string.intuit_identity_network_exception_unknown_host)
                }
                // Matches only when the nested cause's message equals "Connection timed out",
                // ignoring case. Any other ConnectException falls through to the generic branch.
                cause is ConnectException && cause.cause != null && "Connection timed out".equals(cause.cause?.message, ignoreCase = true) -> {
                    errorMessage = androidContext.getEnglishString(R.string.intuit_identity_network_exception_request_timed_out)
                    androidContext.getString(R.string.intuit_identity_network_exception_request_timed_out)
                }
                else -> {
                    // The prefix is the network error tag directly followed by the HTTP message.
                    // Unlike generateNetworkExceptionError, the " - %s" suffix is added for any
                    // non-null message, so 500 with "" ends in "500 - ".
                    val localizedPrefix = "${androidContext.getString(R.string.intuit_identity_alert_dialog_network_error_tag)}${androidContext.getString(R.string.intuit_identity_network_exception_http_exception_message)}"
                    val englishPrefix = "${androidContext.getEnglishString(R.string.intuit_identity_alert_dialog_network_error_tag)}${androidContext.getEnglishString(R.string.intuit_identity_network_exception_http_exception_message)}"
                    errorMessage = String.format("$englishPrefix %d" + if (message == null) "" else " - %s", statusCode, message)
                    String.format("$localizedPrefix %d" + if (message != null) " - %s" else "", statusCode, message)
                }
            }
            // Goes to the primary constructor, so the cause is kept in every branch, including the
            // generic one.
            return NetworkCommunicationException(statusCode, cause, errorMessage, localizedMessage)
        }

        @JvmStatic
        fun createMissingContentTypeException() = NetworkCommunicationException(0, null, "Missing 'Content-Type'")

        @JvmStatic
        fun createUnexpectedContentTypeException() = NetworkCommunicationException(0, null, "Unexpected 'Content-Type'")

        @JvmStatic
        fun createContentLengthParsingException(t: Throwable?) = NetworkCommunicationException(0, t, "Unable to parse 'Content-Length' response header.")

        @JvmStatic
        fun createContentLengthMismatchException(advertisedContentLength: String?, actualContentLength: Int) =
                NetworkCommunicationException(0, null, String.format(Locale.US, "Response data length (%s) did not match declared 'Content-Length' (%d)", advertisedContentLength, actualContentLength))

        @JvmStatic
        fun createCertificateExpiredException(messageFromCause: String, cause: Throwable?, androidContext: Context) =
                NetworkCommunicationException(0, cause, messageFromCause + androidContext.getString(R.string.intuit_identity_certificate_expired_exception_message))

        @JvmStatic
        fun createUnexpectedContentException(androidContext: Context) =
                NetworkCommunicationException(
                        null,
                        androidContext,
                        R.string.intuit_identity_network_exception_unexpected_response_content
                )

        @JvmStatic
        fun createNoErrorDetailException(androidContext: Context) =
                NetworkCommunicationException(
                        null,
                        androidContext,
                        R.string.intuit_identity_network_exception_no_error_details
                )


    }

    /**
     * Reads one resource twice: getEnglishString supplies message and the context's own getString
     * supplies localizedMessage. The status is 0.
     */
    internal constructor(wrappedException: Throwable?, context: Context, @StringRes resId: Int) :
            this(0, wrappedException, context.getEnglishString(resId), context.getString(resId))

    /**
     * A null localizedMessage falls back to message.
     */
    internal constructor(statusCode: Int, message: String?, wrappedException : Throwable? = null, localizedMessage: String? = null) :
            this(statusCode, wrappedException, message, localizedMessage ?: message)

}
