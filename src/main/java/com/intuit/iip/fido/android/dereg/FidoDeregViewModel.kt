/*
 * Deregisters one FIDO authenticator type and reports the outcome through fidoCompleted.
 * startDeregistration starts a timed performance interaction and gets a client from the provider
 * inside viewModelScope. It then reads the stored registration handle for the type and calls
 * deregister. Each outcome closes the interaction with a matching status and posts the result.
 * isInProgress begins true and is cleared once deregister returns or anything in the coroutine
 * throws. stepUpCanceled posts Cancel without touching progress or the interaction.
 */
package com.intuit.iip.fido.android.dereg

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.intuit.identity.IdentityClient
import com.intuit.identity.Logger
import com.intuit.identity.appfabric.IntuitIdentityPerformanceInteractionType
import com.intuit.identity.appfabric.models.InteractionStatus
import com.intuit.identity.fido.FidoAuthenticatorType
import com.intuit.identity.fido.FidoClient
import com.intuit.identity.fido.FidoResult
import com.intuit.identity.fido.IntuitFidoAuthInput
import com.intuit.identity.fido.IntuitFidoDeregInput
import com.intuit.identity.fido.IntuitFidoRegInput
import com.intuit.identity.fido.nnl.createIntuitNNLFidoClientProvider
import com.intuit.iip.common.LiveEvent
import kotlinx.coroutines.launch

class FidoDeregViewModel (
    private val identityClient: IdentityClient,
    private val authenticatorType: FidoAuthenticatorType,
    private val fidoClientProvider: suspend (Activity, FidoAuthenticatorType) -> FidoClient<IntuitFidoAuthInput, IntuitFidoRegInput, IntuitFidoDeregInput> = createIntuitNNLFidoClientProvider(identityClient)
): ViewModel() {
    /**
     * Starts true so progress shows before deregistration runs. It is cleared after
     * deregister returns a result or throws.
     */
    val isInProgress = MutableLiveData(true)
    /**
     * Carries the result of a deregistration attempt, or Cancel when step-up was canceled.
     */
    val fidoCompleted = LiveEvent<FidoResult>()

    fun stepUpCanceled() {
        // isInProgress is not changed here.
        fidoCompleted.value = FidoResult.Cancel
    }

    fun startDeregistration(activity: Activity) {
        // The same key is used in every completeCustomerInteraction call below. When
        // identityPerformanceInteraction is null, no timing is recorded.
        identityClient.identityPerformanceInteraction?.startTimedCustomerInteraction(IntuitIdentityPerformanceInteractionType.FIDODeregister.withPrefix)
        viewModelScope.launch {
            try {
                val client = fidoClientProvider(activity, authenticatorType)
                // A missing handle for the type makes !! throw NullPointerException. For example,
                // PASSKEY with no stored passkey handle reaches the catch block and is posted as
                // Failure.
                val regHandle =  when (authenticatorType) {
                    FidoAuthenticatorType.BIOMETRIC -> identityClient.authorizationClient.secureDataInternal.fidoBiometricRegistrationHandle!!
                    FidoAuthenticatorType.SCREEN_LOCK -> identityClient.authorizationClient.secureDataInternal.fidoScreenLockRegistrationHandle!!
                    FidoAuthenticatorType.PASSKEY -> identityClient.authorizationClient.secureDataInternal.fidoPasskeyRegistrationHandle!!
                }
                val fidoDeregInput = IntuitFidoDeregInput(regHandle, authenticatorType)
                val result = client.deregister(fidoDeregInput)
                // Cleared before posting the result, so observers see progress off when the result
                // arrives.
                isInProgress.value = false
                // Success maps to SUCCESS and Failure to FAILURE, after its exception is logged.
                // Cancel maps to INCOMPLETE, and each branch posts the same result object.
                if (result is FidoResult.Success) {
                    identityClient.identityPerformanceInteraction?.completeCustomerInteraction(IntuitIdentityPerformanceInteractionType.FIDODeregister.withPrefix, InteractionStatus.SUCCESS)
                    fidoCompleted.value = result
                } else if (result is FidoResult.Failure) {
                    Logger.getInstance().log(result.exception)
                    identityClient.identityPerformanceInteraction?.completeCustomerInteraction(IntuitIdentityPerformanceInteractionType.FIDODeregister.withPrefix, InteractionStatus.FAILURE)
                    fidoCompleted.value = result
                } else if (result is FidoResult.Cancel) {
                    identityClient.identityPerformanceInteraction?.completeCustomerInteraction(IntuitIdentityPerformanceInteractionType.FIDODeregister.withPrefix, InteractionStatus.INCOMPLETE)
                    fidoCompleted.value = result
                }
            } catch (x: Exception) {
                Logger.getInstance().log(x)
                isInProgress.value = false
                identityClient.identityPerformanceInteraction?.completeCustomerInteraction(IntuitIdentityPerformanceInteractionType.FIDODeregister.withPrefix, InteractionStatus.FAILURE)
                // Wraps the thrown exception so observers always receive a FidoResult.
                fidoCompleted.value = FidoResult.Failure(x)
            }
        }
    }
}
