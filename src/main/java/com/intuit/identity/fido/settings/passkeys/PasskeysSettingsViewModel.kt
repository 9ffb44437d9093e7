/*
 * Holds the passkey settings screen's state as read-only flows: the list of the user's active
 * passkeys, the last add or delete error, and the passkey awaiting delete confirmation. The list
 * loads once when the view model is created, and again after each successful registration or
 * deregistration. Each load also sets the stored passkey-auth flag to match whether any passkeys
 * exist. Adding and deleting each clear the error, get a FIDO client for the given Activity and
 * report each step to the metrics sink.
 */
package com.intuit.identity.fido.settings.passkeys

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.intuit.identity.IdentityClient
import com.intuit.identity.IntuitIdentityInternalException
import com.intuit.identity.feature.fido.http.FidoCredentialProtocolFamily
import com.intuit.identity.fido.FidoAuthenticatorType
import com.intuit.identity.fido.FidoClient
import com.intuit.identity.fido.FidoResult
import com.intuit.identity.fido.IntuitFidoAuthInput
import com.intuit.identity.fido.IntuitFidoDeregInput
import com.intuit.identity.fido.IntuitFidoRegInput
import com.intuit.identity.fido.PasskeyProvider
import com.intuit.identity.fido.ProtocolType
import com.intuit.identity.fido.nnl.createIntuitNNLFidoClient
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.datetime.Instant

/**
 * [ViewModel] that manages the state of the passkey list.
 */
internal class PasskeysSettingsViewModel(
    private val identityClient: IdentityClient,
    private val metrics: PasskeysSettingsMetrics = BroadcastPasskeysSettingsMetrics(
        identityClient.metricEventBroadcaster
    ),
    private val passkeysFidoClientProvider: suspend (Activity) -> FidoClient<IntuitFidoAuthInput, IntuitFidoRegInput, IntuitFidoDeregInput> = { activity ->
        createIntuitNNLFidoClient(
            activity = activity,
            identityClient = identityClient,
            protocolType = ProtocolType.Passkeys
        )
    }
) : ViewModel() {
    // Starts as Loading. Only loadPasskeys sets it, to Passkeys or Failure. A reload never goes
    // back to Loading, so the old list stays visible until the new result arrives.
    private val _state = MutableStateFlow<PasskeysListState>(PasskeysListState.Loading)
    val state = _state.asStateFlow()

    // The last add or delete failure, or null when there is nothing to show. Each new add or
    // delete resets it to null before starting.
    private val _error = MutableStateFlow<Exception?>(null)
    val error = _error.asStateFlow()

    // Set by showDeletePasskeyConfirmation and cleared only by dismissDeletePasskeyConfirmation.
    private val _deletePasskeyConfirmation = MutableStateFlow<Passkey?>(null)
    val deletePasskeyConfirmation = _deletePasskeyConfirmation.asStateFlow()

    // Catches every exception, including one from the flag transaction, and turns it into Failure
    // state. Callers therefore never see load errors in the error flow.
    private suspend fun loadPasskeys() {
        try {
            val response = identityClient.fidoFeature
                .listFidoCredentials(FidoCredentialProtocolFamily.PASSKEY)

            // Takes the authenticators of all registrations and keeps those with status 1. It
            // drops repeated handles, then orders by last use, newest first. For example,
            // last-used values 100 and 300 come out as 300, then 100.
            val passkeys = response.registrations.asSequence()
                .flatMap { registration ->
                    registration.authenticators
                }
                .filter { authenticator ->
                    authenticator.status == 1
                }
                .distinctBy {
                    // Keeps the first occurrence in registration order, before sorting. So handles
                    // A, B, A become A, B, using the first A's timestamps.
                    it.handle
                }
                .sortedByDescending { authenticator ->
                    authenticator.lastUsedTimeStamp
                }
                .map { authenticator ->
                    Passkey(
                        registrationHandle = authenticator.handle,
                        name = PasskeyProvider.getDisplayName(
                            aaguid = authenticator.aaguid
                        ),
                        createdAt = Instant.fromEpochMilliseconds(authenticator.createdTimeStamp),
                        lastUsedAt = Instant.fromEpochMilliseconds(authenticator.lastUsedTimeStamp)
                    )
                }.toList()

            // A flag that is on with zero passkeys is turned off, and a flag that is off with some
            // passkeys is turned on. Otherwise nothing is written. Awaiting this means the list is
            // published only after the flag is stored.
            identityClient.authorizationClient.secureDataInternal.transactionAsync {
                if (isFidoPasskeyAuthEnabled && passkeys.isEmpty()) {
                    isFidoPasskeyAuthEnabled = false
                } else if (isFidoPasskeyAuthEnabled.not() && passkeys.isNotEmpty()) {
                    isFidoPasskeyAuthEnabled = true
                }
            }.await()

            _state.value = PasskeysListState.Passkeys(passkeys)
        } catch (e: Exception) {
            _state.value = PasskeysListState.Failure(e)
        }
    }

    init {
        // The list-loaded metric fires only if this first load ends in the Passkeys state. It
        // carries the display names in list order. A failed load reports nothing.
        viewModelScope.launch {
            loadPasskeys()
            (state.value as? PasskeysListState.Passkeys)
                ?.let { savedPasskeyState ->
                    metrics.passkeysListLoaded(
                        savedPasskeyState.passkeys.map { savedPasskey -> savedPasskey.name }
                    )
                }
        }
    }

    fun addPasskey(activity: Activity) {
        metrics.addAPasskeyClicked()
        _error.value = null

        viewModelScope.launch {
            try {
                metrics.registrationInitiated()

                // Having no signed-in user goes to the catch block, where it is recorded as a
                // registration failure and shown as the error.
                val currentUser = identityClient.getCurrentUser()
                    ?: throw IntuitIdentityInternalException(message = "Sign in again to continue")

                val fidoClient = passkeysFidoClientProvider(activity)

                val result = fidoClient.register(
                    input = IntuitFidoRegInput(
                        userPseudonymId = currentUser.userIdPseudonym,
                        authenticatorType = FidoAuthenticatorType.PASSKEY
                    ),
                    passkeyUserName = currentUser.username,
                    passkeyUserDisplayName = currentUser.username
                )

                // On Failure, the exception is rethrown so the catch block records it and sets the
                // error. On Cancel, only the cancel metric fires and no error is set. On Success,
                // the list reloads; a failed reload shows in the list state, not the error flow.
                if (result is FidoResult.Success) {
                    metrics.registrationCompleted()
                    loadPasskeys()
                } else if (result is FidoResult.Failure) {
                    throw result.exception
                } else if (result is FidoResult.Cancel) {
                    metrics.registrationCanceled()
                }
            } catch (e: Exception) {
                metrics.registrationFailed(e)
                _error.value = e
            }
        }
    }

    fun showDeletePasskeyConfirmation(passkey: Passkey) {
        metrics.deleteClicked(passkey.name)
        _deletePasskeyConfirmation.value = passkey
    }

    fun dismissDeletePasskeyConfirmation() {
        metrics.deleteDialogDismissed()
        _deletePasskeyConfirmation.value = null
    }

    fun deletePasskey(
        passkey: Passkey,
        activity: Activity
    ) {
        // Records the delete as soon as it is requested, before deregistration has been attempted
        // or has succeeded.
        metrics.passkeyDeleted(passkey.name)
        _error.value = null

        viewModelScope.launch {
            try {
                metrics.deregistrationInitiated()

                val fidoClient = passkeysFidoClientProvider(activity)

                val result = fidoClient.deregister(
                    input = IntuitFidoDeregInput(
                        handle = passkey.registrationHandle,
                        authenticatorType = FidoAuthenticatorType.PASSKEY
                    )
                )

                // A Cancel result changes neither the state nor the error and records no metric.
                // Only Success reloads the list.
                if (result is FidoResult.Success) {
                    metrics.deregistrationCompleted()
                    loadPasskeys()
                } else if (result is FidoResult.Failure) {
                    throw result.exception
                } else if (result is FidoResult.Cancel) {
                    /* Do nothing */
                }
            } catch (e: Exception) {
                metrics.deregistrationFailed(e)
                _error.value = e
            }
        }
    }
}
