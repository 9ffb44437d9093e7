package com.intuit.spc.authorization.handshake.internal

import android.app.AlertDialog
import android.content.Context
import com.intuit.identity.AuthorizationClient
import com.intuit.identity.InternalEvent
import com.intuit.identity.IntuitIdentityException
import com.intuit.identity.Logger
import com.intuit.identity.internal.IdentityLibrary
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.handshake.internal.security.SecureDataProperties.ExternalIdentityProvider

/** The signed-in user's id pseudonym, as stored by the client. */
internal val AuthorizationClientInternal.userIdPseudonym: String?
    get() = UserIdPseudonym.getInternalUserIdPseudonym(this)

/**
 * Tells the identity client that a restored session signed the user in.
 */
internal fun AuthorizationClientInternal.notifySignedIn(
    context: Context,
    authorizationClient: AuthorizationClient,
    externalIdentityProvider: ExternalIdentityProvider?
) {
    Logger.getInstance().logInfo("Signed in through ${externalIdentityProvider ?: "the sign-in page"} in ${context.packageName}")
    internalIdentityEvents.tryEmit(InternalEvent.SignIn.Success(authorizationClient.username, scopes))
}

/**
 * Reports a failed sign-in through an external identity provider: the provider's failure metric,
 * an alert on the current activity (when one is tracked) and a sign-in failure event.
 */
internal fun AuthorizationClientInternal.presentAlertAndSendMetricsForExternalProviderSignInFailure(
    externalIdentityProvider: ExternalIdentityProvider?
) {
    val eventName = when (externalIdentityProvider) {
        ExternalIdentityProvider.GOOGLE -> MetricsEventName.GOOGLE_SIGN_IN_FAILURE
        ExternalIdentityProvider.INTUIT_WORKFORCE -> MetricsEventName.INTUIT_WORKFORCE_SIGN_IN_FAILURE
        ExternalIdentityProvider.CREDIT_KARMA -> MetricsEventName.CREDIT_KARMA_SIGN_IN_FAILURE
        null -> MetricsEventName.SIGN_IN_FAILURE
    }
    MetricsContext("Sign In", _offeringId).broadcastError(eventName, externalIdentityProvider?.name, null, null)
    IdentityLibrary.activityTrackerHack.activityReference.get()?.let { activity ->
        activity.runOnUiThread {
            AlertDialog.Builder(activity)
                .setMessage(R.string.intuit_identity_authentication_failed)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
    }
    internalIdentityEvents.tryEmit(
        InternalEvent.SignIn.Failure(IntuitIdentityException(message = contextInternal.getString(R.string.intuit_identity_authentication_failed)))
    )
}
