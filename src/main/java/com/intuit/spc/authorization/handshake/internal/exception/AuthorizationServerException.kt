/*
 * Builds exceptions for errors reported by the authorization server. Each one holds a parsed
 * AuthorizationServerError and may also hold a description, a reason and a reason detail. The two
 * companion factories are the entry points. The first maps an HTTP code and raw error text to a
 * message through ExceptionUtility. The second builds two messages from a ServerErrorResponse, one
 * from an English context and one from the caller's context. Both messages come from one
 * dispatcher, which picks a string resource by reason or error type, or else lists every field
 * that is present.
 */
package com.intuit.spc.authorization.handshake.internal.exception

import android.content.Context
import com.intuit.identity.Logger
import com.intuit.identity.internal.extensions.getEnglishContext
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.exception.helper.ExceptionUtility
import com.intuit.spc.authorization.handshake.internal.transactions.ServerErrorResponse
import java.net.HttpURLConnection

class AuthorizationServerException : NetworkCommunicationException {

    /**
     * Never null, because parse returns UNKNOWN for null, empty or unrecognised text.
     */
    var serverError: AuthorizationServerError
        private set

    var serverErrorDescription: String?
        private set

    var serverErrorReason: String?
        private set

    var serverErrorReasonDetail: String?
        private set

    /**
     * Raw server text goes through parse, which upper-cases it with Locale.US, so "invalid_grant"
     * maps to INVALID_GRANT and "foo" maps to UNKNOWN.
     */
    private constructor(exceptionMessage: String, serverError: String?) : super(message = exceptionMessage) {

        this.serverError = AuthorizationServerError.parse(serverError)

        // Only serverErrorDescription is set later, by the first factory; reason and reason detail
        // stay null on that path.
        this.serverErrorDescription = null
        this.serverErrorReason = null
        this.serverErrorReasonDetail = null
    }

    /**
     * The message argument carries the English text and localizedMessage carries the text for the
     * user's locale; the enum is stored as given, with no parsing.
     */
    constructor(
        message: String,
        localizedMessage: String,
        serverErrorDescription: String?,
        serverErrorReason: String?,
        serverErrorReasonDetail: String?,
        serverError: AuthorizationServerError
    ) : super(message = message, localizedMessage = localizedMessage) {

        this.serverError = serverError
        this.serverErrorDescription = serverErrorDescription
        this.serverErrorReason = serverErrorReason
        this.serverErrorReasonDetail = serverErrorReasonDetail
    }

    companion object {

        private const val serialVersionUID = 1L

        @JvmStatic
        fun createAuthorizationServerException(responseCode: Int, androidContext: Context?, serverErrorText: String?, serverErrorDescription: String?)
                : AuthorizationServerException {

            // A 503 response is always reported as TEMPORARILY_UNAVAILABLE.
            var error = serverErrorText

            // Overwriting the raw text with the enum's name makes parse in the private constructor
            // map it back to TEMPORARILY_UNAVAILABLE, whatever text the server sent.
            if (responseCode == HttpURLConnection.HTTP_UNAVAILABLE) {

                error = AuthorizationServerError.TEMPORARILY_UNAVAILABLE.name
            }

            // String resources can't be read without a Context, so a fixed English message is used
            // instead.
            val exceptionDescription =
                if (androidContext != null) {

                    ExceptionUtility.generateServerErrorMessage(error, serverErrorDescription, androidContext)

                } else {

                    "Authorization Server Exception"
                }

            val exception = AuthorizationServerException(exceptionDescription, error)

            // The server's description is kept unchanged even when a 503 replaced the error text.
            exception.serverErrorDescription = serverErrorDescription

            return exception
        }

        @JvmStatic
        fun createAuthorizationServerException(
            androidContext: Context,
            serverErrorResponse: ServerErrorResponse?,
            serverError: AuthorizationServerError?
        ): AuthorizationServerException {

            var serverErrorDescription: String? = null
            var serverErrorReason: String? = null
            var serverErrorReasonDetail: String? = null
            var englishContext: Context

            // If the response is null, all three details stay null, so the dispatcher can only
            // choose by serverError or fall back to getErrorInfo.
            if (serverErrorResponse != null) {
                serverErrorDescription = serverErrorResponse.errorDescription
                serverErrorReason = serverErrorResponse.errorReason
                serverErrorReasonDetail = serverErrorResponse.errorReasonDetail
            }

            // The English message and the user message go through the same dispatcher with the
            // same inputs; only the context used to resolve strings differs.
            englishContext = androidContext.getEnglishContext()

            val englishExceptionMessage =
                generateAuthorizationServerExceptionMessage(serverErrorReason, serverErrorResponse, serverError,
                                                            serverErrorDescription, serverErrorReasonDetail, englishContext)

            val userExceptionMessage =
                generateAuthorizationServerExceptionMessage(serverErrorReason, serverErrorResponse, serverError,
                                                            serverErrorDescription, serverErrorReasonDetail, androidContext)

            // A null serverError is stored as UNKNOWN, but the messages were already built from
            // null, so getErrorInfo would show "null" as the error.
            return AuthorizationServerException(englishExceptionMessage, userExceptionMessage, serverErrorDescription,
                                                serverErrorReason, serverErrorReasonDetail,
                                                serverError ?: AuthorizationServerError.UNKNOWN)
        }

        private fun generateAuthorizationServerExceptionMessage(
            serverErrorReason: String?,
            serverErrorResponse: ServerErrorResponse?,
            serverError: AuthorizationServerError?,
            serverErrorDescription: String?,
            serverErrorReasonDetail: String?,
            localizationContext: Context
        ): String {

            // The order of branches matters: reason checks come before error-type checks, so
            // reason "ACCOUNT_LOCKOUT" with error INVALID_GRANT gives the lockout text. equals
            // with ignoreCase true returns false for a null reason, so no null check is needed.
            return when {
                serverErrorReason.equals("account_lockout", true)   -> generateAccountLockoutErrorDescription(localizationContext,
                                                                                                                serverErrorResponse)
                serverErrorReason.equals("user_not_in_realm", true) -> generateUserNotInRealmErrorDescription(localizationContext)
                serverError == AuthorizationServerError.INVALID_GRANT -> generateInvalidGrantErrorDescription(localizationContext)
                serverError == AuthorizationServerError.INVALID_TOKEN -> generateInvalidTokenErrorDescription(localizationContext)
                else                                                  -> getErrorInfo(localizationContext, serverError,
                                                                                      serverErrorDescription, serverErrorReason,
                                                                                      serverErrorReasonDetail)
            }
        }

        /**
         * Generate an Error description to clarify why the expire alert dialog appears
         *
         * @param localizationContext the opened activity context
         */
        private fun generateInvalidTokenErrorDescription(localizationContext: Context): String {
            return localizationContext.getString(R.string.intuit_identity_mfa_confirmation_code_entry_expiry_dialog_message_text)
        }

        /**
         * Generate an Error description of the message display when invalid_grant occurs
         *
         * @param localizationContext the opened activity context
         */
        private fun generateInvalidGrantErrorDescription(localizationContext: Context): String {
            return localizationContext.getString(R.string.intuit_identity_unexpected_error_try_again)
        }

        /**
         * Generate an Error description of the message display when user not in realm occurs
         *
         * @param localizationContext the opened activity context
         */
        private fun generateUserNotInRealmErrorDescription(localizationContext: Context): String {
            return localizationContext.getString(R.string.intuit_identity_user_not_in_realm)
        }

        /**
         * Get the error details from essential fields
         *
         * @param localizationContext the opened activity context
         */
        private fun getErrorInfo(
            localizationContext: Context, serverError: AuthorizationServerError?, errorDescription: String?, errorReason: String?,
            errorReasonDetail: String?
        ): String {
            // Output has the form <server tag> "INVALID_SCOPE", <description tag> "bad scope",
            // where each optional part follows only if present.
            val builder = StringBuffer()
            builder.append("${localizationContext.getString(R.string.intuit_identity_alert_dialog_server_error_tag)} \"$serverError\"")
            appendErrorInfo(builder, localizationContext.getString(R.string.intuit_identity_alert_dialog_error_description_tag), errorDescription)
            appendErrorInfo(builder, localizationContext.getString(R.string.intuit_identity_alert_dialog_error_reason_tag), errorReason)
            appendErrorInfo(builder, localizationContext.getString(R.string.intuit_identity_alert_dialog_error_reason_detail_tag), errorReasonDetail)
            return builder.toString()
        }

        /**
         * Append the error field to the error info log
         *
         * @param builder          the builder to generate the error info log
         * @param errorDescription the error description name for UI
         * @param errorContent     error content to be added at UI
         */
        private fun appendErrorInfo(builder: StringBuffer, errorDescription: String, errorContent: String?) {
            // Null or empty fields are left out entirely, so no dangling tag appears.
            if (!errorContent.isNullOrEmpty()) {
                builder.append(", $errorDescription \"$errorContent\"")
            }
        }

        /**
         * Generate an Error description to clarify why the account locked out
         *
         * @param localizationContext the opened activity context
         * @param serverErrorResponse Object contains all error details retrieved from server error response
         */
        private fun generateAccountLockoutErrorDescription(localizationContext: Context, serverErrorResponse: ServerErrorResponse?): String {
            // The reason detail is read as a lockout duration; for example, "15" gives 15, which
            // is passed on as a Long.
            val lockoutDuration = if (serverErrorResponse?.errorReasonDetail != null) {

                try {

                    // The property is read a second time here, so the elvis operator still yields
                    // 0 if it turns out null.
                    serverErrorResponse.errorReasonDetail?.toInt() ?: 0

                } catch (exception: NumberFormatException) {

                    // Text that is not a number, such as "abc", is logged and treated as 0 rather
                    // than thrown.
                    Logger.getInstance().logError("Unable to parse lockout duration: $exception")

                    0
                }

            } else {

                0
            }

            // Zero or negative values, such as "-5", get the generic locked-out string, which has
            // no duration.
            return if (lockoutDuration > 0) {

                ExceptionUtility.generateAccountLockoutErrorDescription(localizationContext, lockoutDuration.toLong())

            } else {

                localizationContext.getString(R.string.intuit_identity_account_locked_out)
            }
        }

    }

}
