/*
 * Checks whether the signed-in user must update or confirm contact details, then either shows a
 * welcome-back screen or continues sign-in. On a fresh creation, a target assurance level below 25
 * skips the check. Otherwise a job on the IO dispatcher calls the contact info status feature,
 * applies any testing override and passes the outcome to onCheckContactInfoStatusCompleted or
 * onCheckContactInfoStatusFailed. Both handlers return early once the fragment is detached,
 * dismiss the progress dialog and broadcast a metrics event. They end by pushing
 * WelcomeBackFragment or calling proceedToPostSignInTasks, and onDestroy cancels the job kept in
 * the field.
 */
package com.intuit.spc.authorization.ui.welcomeback

import android.os.Bundle
import android.widget.ImageButton
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.intuit.identity.IdentityConfiguration
import com.intuit.identity.Logger
import com.intuit.identity.feature.contactinfostatus.ContactInfoStatusResult
import com.intuit.identity.feature.federation.http.createIntuitInitiationContextBaggage
import com.intuit.identity.telemetry.metrics.MetricsEventBroadcaster
import com.intuit.iip.common.ErrorUtil
import com.intuit.iip.common.util.CommonUtil
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.handshake.CheckContactInfoStatusCompletionHandler
import com.intuit.spc.authorization.handshake.internal.configuration.ConfigurationUtil
import com.intuit.spc.authorization.handshake.internal.security.saveUserInfoAsync
import com.intuit.spc.authorization.ui.AsyncBackgroundTaskFragment
import java.util.EnumMap
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CheckContactInfoStatusAsyncBackgroundTaskFragment : AsyncBackgroundTaskFragment(),
    CheckContactInfoStatusCompletionHandler {

    /**
     * Holds the running status check so onDestroy can cancel it; it stays null when onCreate skips
     * the check or the fragment is restored after the app was killed.
     */
    private var checkContactInfoStatusJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The check starts only on a fresh creation; after an app-kill restore, onCreate launches
        // nothing and navigates nowhere.
        if (CommonUtil.isNotFromAppKillRestore(arguments)) {
            val targetAssuranceLevel: Int? = authorizationClient.targetAAL
            // A null target level falls through to the status check; a value such as 20 skips it
            // and continues sign-in with the client's stored username.
            if (targetAssuranceLevel != null
                && targetAssuranceLevel < 25
            ) {
                proceedToPostSignInTasks(
                    authorizationClient.username,
                    requireArguments().getStringArrayList(ARG_SCOPES),
                    requireArguments().getBoolean(ARG_SKIP_FIDO_SUGGESTION_PROMPT, false)
                )
            } else {
                // Async Call to Identity Client
                checkContactInfoStatusJob = CoroutineScope(Dispatchers.IO).launch {
                    // Both handlers are called directly from this IO-dispatcher coroutine, so they
                    // run off the main thread.
                    try {
                        // When the session state is null no baggage is built, and null is passed
                        // to the status call.
                        val sessionState =
                            identityClient.authorizationClient.secureDataInternal.sessionState

                        // Create initiation context baggage and pass it to the CIS call
                        val baggage =
                            sessionState?.let { createIntuitInitiationContextBaggage(it) }

                        val result =
                            identityClient.contactInfoStatusFeature.checkContactInfoStatus(baggage)

                        // A Failure result goes to the same handler as a thrown exception, so both
                        // paths end in the same metrics and sign-in continuation.
                        when (result) {
                            is ContactInfoStatusResult.Failure -> {
                                onCheckContactInfoStatusFailed(result.exception)
                            }

                            is ContactInfoStatusResult.Success -> {
                                // A Success result is expected to carry a response; a null one
                                // throws here and is caught below and reported as a failure.
                                val contactInfoStatus = result.checkContactInfoStatusResponse!!

                                /** start CIS Testing Branch **/
                                val behavior =
                                    identityClient.configuration.testingConfiguration.accountReviewBehavior
                                // The testing behavior overrides each of the four flags the same
                                // way: Suppress forces false, Require takes the flag from the
                                // behavior, and any other value keeps the server's answer.
                                val emailUpdateRequired = when (behavior) {
                                    is IdentityConfiguration.TestingConfiguration.AccountReviewBehavior.Suppress -> false
                                    is IdentityConfiguration.TestingConfiguration.AccountReviewBehavior.Require -> behavior.emailUpdate
                                    else -> contactInfoStatus.emailUpdateRequired
                                }
                                val phoneUpdateRequired = when (behavior) {
                                    is IdentityConfiguration.TestingConfiguration.AccountReviewBehavior.Suppress -> false
                                    is IdentityConfiguration.TestingConfiguration.AccountReviewBehavior.Require -> behavior.phoneUpdate
                                    else -> contactInfoStatus.phoneUpdateRequired
                                }
                                val phoneVerificationRequired = when (behavior) {
                                    is IdentityConfiguration.TestingConfiguration.AccountReviewBehavior.Suppress -> false
                                    is IdentityConfiguration.TestingConfiguration.AccountReviewBehavior.Require -> behavior.phoneConfirmation
                                    else -> contactInfoStatus.phoneConfirmationRequired
                                }
                                val fullNameUpdateRequired = when (behavior) {
                                    is IdentityConfiguration.TestingConfiguration.AccountReviewBehavior.Suppress -> false
                                    is IdentityConfiguration.TestingConfiguration.AccountReviewBehavior.Require -> behavior.fullNameUpdate
                                    else -> contactInfoStatus.fullNameUpdateRequired
                                }
                                /** end CIS Testing Branch **/

                                val email = contactInfoStatus.user?.email?.address
                                val username = contactInfoStatus.user?.username
                                // Only the first full name entry is read; an empty list gives
                                // null names.
                                val firstName = contactInfoStatus.user?.fullName?.firstOrNull()?.firstName
                                val lastName = contactInfoStatus.user?.fullName?.firstOrNull()?.lastName
                                // Picks the first phone entry whose type equals recovery, ignoring
                                // case; when there is no such entry or no phone list, the number
                                // is null.
                                val recoveryPhoneNumber =
                                    contactInfoStatus.user?.phone
                                        ?.find { it.type.equals("recovery", ignoreCase = true) }
                                        ?.phoneNumber

                                // The user fields may all be null here; the handler decides
                                // whether that still allows the welcome-back screen.
                                onCheckContactInfoStatusCompleted(
                                    emailUpdateRequired,
                                    phoneUpdateRequired,
                                    phoneVerificationRequired,
                                    fullNameUpdateRequired,
                                    email,
                                    username,
                                    firstName,
                                    lastName,
                                    recoveryPhoneNumber,
                                )
                            }
                        }
                    } catch (e: Exception) {
                        // Cancellation from onDestroy is rethrown so the coroutine ends quietly
                        // instead of being reported as a failed check.
                        if (e is CancellationException) throw e
                        Logger.getInstance().logDebug("Error checking contact info status")
                        onCheckContactInfoStatusFailed(e)
                    }
                }
            }
        }
    }

    /**
     * Cancelling stops a check still in flight; a result that arrives anyway is dropped by the
     * attached check in each handler.
     */
    override fun onDestroy() {
        checkContactInfoStatusJob?.cancel()
        super.onDestroy()
    }

    /**
     * Both overrides do nothing for this fragment.
     */
    override fun backButtonClicked(backButton: ImageButton?) {}

    override fun setButtonsAndLinksEnabled() {}

    /**
     * Turns the status flags into the next step: saves the user details, records a success metric,
     * normalizes the recovery number, then pushes WelcomeBackFragment or continues sign-in.
     */
    override fun onCheckContactInfoStatusCompleted(
        isEmailUpdateRequired: Boolean,
        isPhoneUpdateRequired: Boolean,
        isPhoneVerificationRequired: Boolean,
        isFullNameUpdateRequired: Boolean,
        email: String?,
        username: String?,
        firstName: String?,
        lastName: String?,
        recoveryPhoneNumber: String?,
    ) {
        // Local copies let the testing force flags raise requirements; phone verification has no
        // force flag and keeps its parameter value.
        var emailUpdateRequired = isEmailUpdateRequired
        var phoneUpdateRequired = isPhoneUpdateRequired
        var fullNameUpdateRequired = isFullNameUpdateRequired

        // If the fragment was detached while the call ran, nothing is saved, broadcast or
        // navigated.
        if (!CommonUtil.isFragmentNotNullAndAttached(this)) {
            return
        }

        val testingConfiguration: IdentityConfiguration.TestingConfiguration =
            authorizationClient.testingConfiguration
        // Force flags can only turn a requirement on, never off, and they apply after the Suppress
        // or Require behavior already chosen in onCreate.
        if (testingConfiguration.forceFullNameUpdate) {
            Logger.getInstance().logDebug("Forcing fullNameUpdate")
            fullNameUpdateRequired = true
        }

        if (testingConfiguration.forcePhoneUpdate) {
            Logger.getInstance().logDebug("Forcing phoneUpdate")
            phoneUpdateRequired = true
        }

        if (testingConfiguration.forceEmailUpdate) {
            Logger.getInstance().logDebug("Forcing emailUpdate")
            emailUpdateRequired = true
        }

        // Saves whatever details came back, nulls included, before any navigation decision.
        authorizationClient.secureDataInternal.saveUserInfoAsync(
            email,
            firstName,
            lastName,
            recoveryPhoneNumber,
            username
        )

        dismissProgressDialog()
        val spdMetricAttributes: MutableMap<MetricsAttributeName, String> =
            EnumMap(MetricsAttributeName::class.java)
        spdMetricAttributes[MetricsAttributeName.SCREEN_ID] = "contact_info_success"
        spdMetricAttributes[MetricsAttributeName.EVENT_CATEGORY] = "api"
        MetricsEventBroadcaster.broadcastEvent(
            "contact_info_success",
            spdMetricAttributes,
            offeringId
        )

        // A number without a plus is treated as national and gets a +1 prefix, so 5551234567
        // becomes +1 5551234567; null, empty or plus-prefixed numbers pass through unchanged.
        val formattedRecoveryPhoneNumber: String? =
            if (!recoveryPhoneNumber.isNullOrEmpty() && !recoveryPhoneNumber.contains("+")) {
                "+1 $recoveryPhoneNumber"
            } else {
                recoveryPhoneNumber
            }

        // Uses the possibly forced flags; true as soon as any one of the four requirements holds.
        val shouldLaunchWelcomeBackFragment =
            emailUpdateRequired || phoneUpdateRequired || isPhoneVerificationRequired || fullNameUpdateRequired

        // The region is checked for SMS support only when phone verification is needed without a
        // phone or email update and a recovery number exists.
        if (isPhoneVerificationRequired && !phoneUpdateRequired && !emailUpdateRequired && formattedRecoveryPhoneNumber != null) {
            // Stays at its initial value when parsing throws, since the exception is only logged.
            var countryCode = ""
            try {
                val phoneUtil = PhoneNumberUtil.getInstance()
                // US is the region used to read a number that carries no country prefix.
                val numberProto = phoneUtil.parse(formattedRecoveryPhoneNumber, "US")
                countryCode = phoneUtil.getRegionCodeForNumber(numberProto)
            } catch (e: Exception) {
                Logger.getInstance().log(e)
            }

            val isNumberSupported =
                ConfigurationUtil.supportedCountriesForSMSMessaging.contains(countryCode)
            if (!isNumberSupported) {
                // The recovery number's country does not support SMS, so skip verification.
                proceedToPostSignInTasks(
                    username,
                    requireArguments().getStringArrayList(ARG_SCOPES),
                    requireArguments().getBoolean(ARG_SKIP_FIDO_SUGGESTION_PROMPT, false)
                )
                // Returning here skips the welcome-back screen even when a full name update is
                // also required.
                return
            }
        }

        if (shouldLaunchWelcomeBackFragment && username != null) {
            // This branch needs the response to carry a username; without one, sign-in continues.
            val welcomeBackFragmentConfig = WelcomeBackFragment.Config(
                emailUpdateRequired,
                phoneUpdateRequired,
                isPhoneVerificationRequired,
                fullNameUpdateRequired,
                false,
                formattedRecoveryPhoneNumber,
                username,
                email,
                firstName,
                lastName,
                requireArguments().getStringArrayList(ARG_SCOPES),
                requireArguments().getStringArrayList("ARG_PHONE_COUNTRIES_LIST_PROVIDED")
            )
            val fragment = WelcomeBackFragment.newInstance(welcomeBackFragmentConfig)
            authorizationClientActivityInteraction.pushFragmentOntoStack(
                fragment,
                true,
                false
            )
        } else {
            proceedToPostSignInTasks(
                username,
                requireArguments().getStringArrayList(ARG_SCOPES),
                requireArguments().getBoolean(ARG_SKIP_FIDO_SUGGESTION_PROMPT, false)
            )
        }
    }

    /**
     * Reports a failed or thrown status check, then continues sign-in so the failure does not stop
     * signing in.
     */
    override fun onCheckContactInfoStatusFailed(exception: Exception) {
        if (!CommonUtil.isFragmentNotNullAndAttached(this)) {
            return
        }

        dismissProgressDialog()
        Logger.getInstance()
            .logError("Exception checking contact info status: " + exception.localizedMessage)

        val spdMetricAttributes: MutableMap<MetricsAttributeName, String> =
            EnumMap(MetricsAttributeName::class.java)
        spdMetricAttributes[MetricsAttributeName.SCREEN_ID] = "contact_info_failure"
        spdMetricAttributes[MetricsAttributeName.ERROR_DOMAIN] =
            MetricsEventBroadcaster.getErrorDomain(javaClass.getPackage())
        spdMetricAttributes[MetricsAttributeName.ERROR_FILE] = ErrorUtil.getFileName(2)
        spdMetricAttributes[MetricsAttributeName.ERROR_LINE] = ErrorUtil.getLineNumber(2)
        spdMetricAttributes[MetricsAttributeName.EVENT_CATEGORY] = "error"
        MetricsEventBroadcaster.broadcastEvent(
            "contact_info_failure",
            spdMetricAttributes,
            offeringId
        )
        // Passes null as the username, unlike the success path, which passes the username from the
        // response.
        proceedToPostSignInTasks(
            null,
            requireArguments().getStringArrayList(ARG_SCOPES),
            requireArguments().getBoolean(ARG_SKIP_FIDO_SUGGESTION_PROMPT, false)
        )
    }

    /**
     * Keys read through requireArguments, which throws when the fragment has no arguments bundle,
     * so callers must set one.
     */
    companion object {
        const val ARG_SCOPES: String = "ARG_SCOPES"
        const val ARG_SKIP_FIDO_SUGGESTION_PROMPT: String = "ARG_SKIP_FIDO_SUGGESTION_PROMPT"
    }
}
