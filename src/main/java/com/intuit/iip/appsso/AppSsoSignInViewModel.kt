package com.intuit.iip.appsso

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.intuit.identity.AuthorizationClient
import com.intuit.identity.IntuitIdentityException
import com.intuit.identity.util.registerReceiverCompat
import com.intuit.iip.common.LiveEvent
import com.intuit.spc.authorization.handshake.internal.http.requests.activateClient
import com.intuit.spc.authorization.handshake.internal.http.requests.requestAccessTokenWithAuthorizationCode
import com.intuit.spc.authorization.ui.async.AsyncResult
import com.intuit.spc.authorization.ui.async.launchForAsyncResult
import kotlinx.coroutines.Job

/** ViewModel for launching the App SSO sign in flow and publishing its result. */
class AppSsoSignInViewModel : ViewModel() {

    /**
     * Flag to indicate whether SSO sign in has already been attempted.
     **/
    var didStartSignIn = false

    /** Flag to indicate whether App SSO should ever be attempted at all. */
    var shouldAttemptAppSso = true

    /** Publishes the result of the App SSO attempt. */
    val onSignInComplete = LiveEvent<AsyncResult<AppSsoUser>>()

    /**
     * Signs in silently using AppSSO.
     *
     * If anything goes wrong, or the device is not able to do App SSO, will publish an error.
     */
    fun signIn(authClient: AuthorizationClient, ssoUser: AppSsoUser): Job = viewModelScope.launchForAsyncResult(onSignInComplete) {
        // First, make sure the client is activated.
        if (authClient.isActivationRequiredInternal) {
            // Activation runs before the receiver is registered, so a failed activation throws
            // without leaving a receiver registered.
            authClient.httpClientInternal.activateClient()
        }

        // Register for the broadcast response from the SSO source app.
        val responseReceiver = AppSsoResponseBroadcastReceiver(authClient)
        // The receiver is registered before getAuthCode sends the request, so the source app's
        // broadcast reply cannot arrive unheard.
        authClient.contextInternal.registerReceiverCompat(responseReceiver, AppSsoResponseBroadcastReceiver.intentFilter)

        val authCode = try {
            // The client ID is required for the request.
            val clientId = authClient.secureDataInternal.clientId
                ?: throw IntuitIdentityException(message = "ClientId is null.")

            // Send the request.
            responseReceiver.getAuthCode(authClient.contextInternal, clientId, ssoUser)
        } finally {
            // After the request is sent, unregister the receiver.
            authClient.contextInternal.unregisterReceiver(responseReceiver)
        }

        // Throw if we didn't get an auth code.
        if (authCode == null) {
            // Throwing inside launchForAsyncResult publishes this exception as the error result on
            // onSignInComplete.
            throw IntuitIdentityException(message = "Unable to get auth code from ${ssoUser.sourcePackageName}.")
        }

        val mobileSso = authClient.httpClientInternal.requestAccessTokenWithAuthorizationCode(authCode)
        // The access-token-received notification is suppressed here; callers learn of success
        // through onSignInComplete.
        authClient.storeAccessAndRefreshTokensInternal(mobileSso, isTokenRestricted = false)
        authClient.secureDataInternal.transactionAsync {
            username = ssoUser.username
        }

        // The same ssoUser passed in becomes the success value published on onSignInComplete.
        ssoUser
    }
}
