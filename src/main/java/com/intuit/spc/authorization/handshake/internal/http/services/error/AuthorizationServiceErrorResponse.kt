/*
 * Turns an OAuth-style JSON error body into local data cleanup and a thrown
 * AuthorizationServerException. Gson fills the fields, and handleResponse acts only when error or
 * error_description is present. The inner ErrorHandler reads the outer fields directly. It first
 * deletes stored data based on the parsed error kind, then builds an English message and a
 * localized message and throws. The cleanup has to run first because throwing always ends the
 * call.
 */
package com.intuit.spc.authorization.handshake.internal.http.services.error

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.intuit.identity.Logger
import com.intuit.identity.internal.extensions.getEnglishContext
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.handshake.internal.exception.AuthorizationServerError
import com.intuit.spc.authorization.handshake.internal.exception.AuthorizationServerException
import com.intuit.spc.authorization.handshake.internal.exception.helper.ExceptionUtility
import com.intuit.spc.authorization.handshake.internal.http.AuthProvider
import com.intuit.spc.authorization.handshake.internal.security.SecureDataException
import java.util.Locale
import okhttp3.Response

internal data class AuthorizationServiceErrorResponse(
    @SerializedName("error") val error: String?,
    @SerializedName("error_description") val errorDescription: String?,
    @SerializedName("x_error_reason") val errorReason: String?,
    @SerializedName("x_error_reason_detail") val errorReasonDetail: String?,
    @SerializedName("error_uri") val errorUri: String?
) : ServiceErrorResponse {

    companion object {
        /**
         * Both reasons are compared without regard to case, so a reason of "Account_Lockout" still
         * selects the lockout message.
         */
        private const val USER_NOT_IN_REALM_REASON = "user_not_in_realm"
        private const val ACCOUNT_LOCKOUT_REASON = "account_lockout"
    }

    /**
     * If both error and errorDescription are null, this returns normally and nothing is deleted or
     * thrown.
     */
    override fun handleResponse(response: Response, context: Context, authProvider: AuthProvider) {
        if (error != null || errorDescription != null) {
            Logger.getInstance().logError(toString())
            val errorHandler = ErrorHandler(context, authProvider)
            errorHandler.deleteDataForError()
            errorHandler.handleError()
        }
    }

    private inner class ErrorHandler(
        val context: Context,
        val authProvider: AuthProvider
    ) {

        /**
         * Computed once when the handler is built, so cleanup and message selection see the same
         * error kind.
         */
        val authorizationServerError = AuthorizationServerError.parse(error)

        fun deleteDataForError() {
            try {
                // Error kinds other than the three listed leave stored data untouched.
                when (authorizationServerError) {
                    AuthorizationServerError.INVALID_GRANT -> {
                        // For INVALID_GRANT, a user_not_in_realm reason keeps token data and drops
                        // only realm data; any other reason, null included, drops both.
                        if (errorReason?.lowercase(Locale.getDefault()) != USER_NOT_IN_REALM_REASON) {
                            Logger.getInstance().logInfo("Calling SecureData.deleteTokenData() due to INVALID_GRANT error")
                            authProvider.deleteTokenData()
                        }
                        authProvider.deleteRealmData()
                    }
                    AuthorizationServerError.UNAUTHORIZED_CLIENT,
                    AuthorizationServerError.INVALID_CLIENT -> {
                        Logger.getInstance().logInfo("Calling SecureData.deleteAll() due to $authorizationServerError")
                        authProvider.deleteAllData()
                    }
                    else -> {}
                }
            } catch (e: SecureDataException) {
                // A storage failure is only logged, so handleError still runs and the server error
                // is still thrown.
                Logger.getInstance().log(e)
            }
        }

        fun handleError() {
            // The message is built twice, once from an English context and once from the caller's
            // context, so the exception holds both forms.
            throw AuthorizationServerException(
                getErrorMessage(authorizationServerError, context.getEnglishContext()),
                getErrorMessage(authorizationServerError, context),
                errorDescription,
                errorReason,
                errorReasonDetail,
                authorizationServerError
            )
        }

        private fun getErrorMessage(serverError: AuthorizationServerError, androidContext: Context): String {
            // Branch order sets priority: the two reason checks come before the error-kind checks,
            // so a lockout reason wins even on INVALID_GRANT. A null errorReason matches neither
            // reason.
            return if (errorReason.equals(ACCOUNT_LOCKOUT_REASON, ignoreCase = true)) {
                generateAccountLockoutErrorDescription(androidContext)
            } else if (errorReason.equals(USER_NOT_IN_REALM_REASON, ignoreCase = true)) {
                androidContext.getString(R.string.intuit_identity_user_not_in_realm)
            } else if (serverError == AuthorizationServerError.INVALID_GRANT) {
                androidContext.getString(R.string.intuit_identity_unexpected_error_try_again)
            } else if (serverError == AuthorizationServerError.INVALID_TOKEN) {
                androidContext.getString(R.string.intuit_identity_mfa_confirmation_code_entry_expiry_dialog_message_text)
            } else {
                val sServerError = androidContext.getString(R.string.intuit_identity_alert_dialog_server_error_tag)
                val sErrorDescription = androidContext.getString(R.string.intuit_identity_alert_dialog_error_description_tag)
                val sErrorReason = androidContext.getString(R.string.intuit_identity_alert_dialog_error_reason_tag)
                val sErrorReasonDetail = androidContext.getString(R.string.intuit_identity_alert_dialog_error_reason_detail_tag)

                // Null fields print as the text null inside quotes. For example, a missing
                // description shows as "null" after its tag.
                sServerError + "\"" + serverError + "\", " +
                    sErrorDescription + "\"" + errorDescription + "\", " +
                    sErrorReason + "\"" + errorReason + "\", " +
                    sErrorReasonDetail + "\"" + errorReasonDetail + "\""
            }
        }

        private fun generateAccountLockoutErrorDescription(androidContext: Context): String {
            // Zero works as the fallback: a missing, non-numeric or non-positive detail leads to
            // the generic locked-out message.
            var nLockoutDuration = 0
            try {
                val lockoutDuration = errorReasonDetail?.toInt()
                if (lockoutDuration != null) {
                    nLockoutDuration = lockoutDuration
                }
            } catch (e: NumberFormatException) {
                Logger.getInstance().logError("Unable to parse lockout duration: $e")
            }

            // For example, a detail of "30" passes 30L to ExceptionUtility, while "-5" or "abc"
            // gives the generic text.
            return if (nLockoutDuration > 0) {
                ExceptionUtility.generateAccountLockoutErrorDescription(androidContext, nLockoutDuration.toLong())
            } else {
                androidContext.getString(R.string.intuit_identity_account_locked_out)
            }
        }
    }
}
