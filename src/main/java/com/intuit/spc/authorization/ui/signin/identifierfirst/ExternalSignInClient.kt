/*
 * Gives the external identity SSO resource a fixed sign-in URL and a navigation-logging Custom
 * Tabs callback, and turns an SSO initialization failure into a sign-in failure event plus an
 * alert dialog, all through the owning fragment.
 */
package com.intuit.spc.authorization.ui.signin.identifierfirst

import android.os.Bundle
import androidx.browser.customtabs.CustomTabsCallback
import com.intuit.identity.InternalEvent
import com.intuit.identity.IntuitIdentityInternalException
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.resource.ExternalIdentitySSOResource

internal class ExternalSignInClient(
    private val fragment: IdentifierFirstSignInFragment,
    private val signInUrl: String
) : ExternalIdentitySSOResource.IExternalIdentitySSOClient {

    override fun getExternalIdentitySignInUrl() = signInUrl

    /**
     * A new callback is created on every call rather than shared.
     */
    override fun getCustomTabsCallback(): CustomTabsCallback = NavigationLoggingCallback()

    override fun onExternalIdentitySSOInitializationFailure(exception: Exception) {
        fragment.run {
            // Emits the failure before showing the dialog, wrapping the original exception so
            // listeners get the cause.
            authorizationClient.internalIdentityEvents.tryEmit(
                InternalEvent.SignIn.Failure(IntuitIdentityInternalException(exception))
            )

            Bundle().apply {
                putInt("ARG_ALERT_DIALOG_TITLE_RES_ID", R.string.intuit_identity_sign_in_failure)

                putString(
                    "ARG_ALERT_DIALOG_MESSAGE_STRING_VALUE",
                    getString(R.string.intuit_identity_webview_error_message_text)
                )

                // The dialog receives the title resource, a localized message and the raw
                // exception under these keys.
                putSerializable("ARG_ALERT_EXCEPTION_OBJECT", exception)
            }.also { args ->
                authorizationClientActivityInteraction.presentAlertDialog(
                    args,
                    null,
                    "UnableToSignInAlertDialog"
                )
            }
        }
    }

}
