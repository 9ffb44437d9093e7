/*
 * Runs a partner sign-in flow in an activity and returns its outcome to a suspended caller.
 * startForResult starts a background collector of the client's internal events and hands it the
 * continuation. It then launches the activity with the partner token, feature name, disclosure
 * behavior and provider as extras, and stays suspended until that continuation is resumed or the
 * caller is cancelled. Once created, the activity checks that the identity client is reachable,
 * shows a progress bar, and starts coroutines that hand view state, loading, side effects,
 * messages, results and cancellations to helper objects built with this activity. Fragments that
 * attach later have their outcomes routed to handlers, while back press and the no-link dialog
 * report metrics and pass control to the view model.
 */
package com.intuit.identity.partnerauth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.intuit.identity.IdentityClient
import com.intuit.identity.IdentityProvider
import com.intuit.identity.IdentityProviderSignInUpResult
import com.intuit.identity.IntentFeatureName
import com.intuit.identity.LinkDisclosureBehavior
import com.intuit.identity.InternalEvent
import com.intuit.identity.internal.signinup.creditkarma.CreditKarmaLinkDisclosureFragment
import com.intuit.identity.ui.IdentityClientBaseActivity
import com.intuit.iip.common.provideViewModel
import com.intuit.iip.common.util.TimedMeasurement
import com.intuit.spc.authorization.R
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.analytics.MetricsIdentityProvider
import com.intuit.spc.authorization.analytics.MetricsScreenId
import com.intuit.spc.authorization.databinding.ActivityPartnerSignInBinding
import com.intuit.spc.authorization.ui.challenge.evaluateauth.EvaluateAuthChallengeFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The helper observers, collectors and handlers all receive the activity itself rather than
 * separate values.
 */
class PartnerSignInActivity : IdentityClientBaseActivity() {

    /**
     * Assigned in onCreate only after the identity client check, so reading it before then, or
     * after the early return, throws UninitializedPropertyAccessException.
     */
    internal lateinit var viewBinding: ActivityPartnerSignInBinding

    internal val viewModel by provideViewModel<PartnerSignInViewModel>()

    val timedMeasurement = TimedMeasurement()

    /**
     * Read again on every access from the current client configuration, so each metrics event
     * carries whatever version is configured at that moment.
     */
    internal val federationServiceAPIVersion
        get() = identityClient.configuration.testingConfiguration.federationServiceAPIVersion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only IllegalStateException is caught here; any other exception from the access
        // propagates out of onCreate.
        @Suppress("Detekt.TooGenericExceptionCaught")
        try {
            // Reading the property is the whole check; its value is discarded.
            identityClient
        } catch (exception: IllegalStateException) {
            // The identity client is unavailable after the process was recreated, so finish
            // instead of continuing the flow.
            Log.e("Identity", "identityClient was not recreated by process: $exception")
            finish()

            // Returning here skips all remaining setup, so no view is inflated and no collectors
            // or listeners are registered.
            return
        }

        viewBinding = ActivityPartnerSignInBinding.inflate(layoutInflater).apply {
            // The bar is visible from the start; showDialog hides it and the dialog's retry button
            // shows it again.
            progressBar.visibility = View.VISIBLE
        }
        setContentView(viewBinding.root)

        // repeatOnLifecycle cancels the block when the activity leaves RESUMED and restarts it on
        // resume, so a new observer object is built each time the activity returns to the
        // foreground.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) { collectViewState() }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) { collectLoadingState() }
        }
        lifecycleScope.launch {
            // Unlike the other collectors, this one is not bound to RESUMED, so internal events
            // are handled while paused, until the lifecycle scope ends at destruction. A new
            // collector object is built for each event.
            identityClient.internalEvents.collect { handleInternalEvent(it) }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) { collectSideEffects() }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) { collectMessages() }
        }
        // Uses a generic retry message when the exception has no localized message; the dialog's
        // OK button finishes the activity.
        viewModel.signInFailedEvent.observe(this@PartnerSignInActivity) { exception ->
            showAlert(
                exception.localizedMessage ?: getString(R.string.intuit_identity_unexpected_error_try_again_later)
            )
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) { collectResults() }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) { collectCancellations() }
        }
        supportFragmentManager.addFragmentOnAttachListener { _, fragment ->
            when (fragment) {
                is EvaluateAuthChallengeFragment -> fragment.challengeResultModel.run {
                    challengePassedEvent.observe(this@PartnerSignInActivity) { onChallengePassed() }
                    challengeFailedEvent.observe(this@PartnerSignInActivity) { onChallengeFailed() }
                    challengeSkippedEvent.observe(this@PartnerSignInActivity) { onChallengeSkipped(it) }
                    challengeFlowAbortedEvent.observe(this@PartnerSignInActivity) { onChallengeFlowAborted() }
                }
                is CreditKarmaLinkDisclosureFragment -> {
                    // showLinkDisclosure suspends, so it needs a coroutine; it runs in the
                    // lifecycle scope without a RESUMED restriction, until it returns or the
                    // activity is destroyed.
                    lifecycleScope.launch {
                        showLinkDisclosure(fragment)
                    }
                }
            }
        }

        // This callback replaces the default back behavior, so pressing back does not finish the
        // activity directly; it records abandonment and leaves ending the flow to the view model.
        onBackPressedDispatcher.addCallback(this) {
            //  Analytics for federation abandoned by tapping the back button
            MetricsIdentityProvider.broadcastEvent(
                objectEventName = MetricsEventName.ACCOUNT_ACCESS,
                actionEventName = MetricsEventName.FEDERATION_ABANDONED,
                identityProvider = viewModel.identityProvider,
                offeringId = identityClient.configuration.assetAlias.value,
                intuitBaggage = identityClient.intuitBaggage,
                linkDisclosureBehavior = viewModel.linkDisclosureBehavior,
                intuitFeatureName = viewModel.intentFeatureName.text,
                signInFlow = viewModel.signInFlow,
                screenId = MetricsScreenId.SIGN_IN_WITH_IDENTITY_PROVIDER_SCREEN,
                eventProvider = viewModel.eventProvider,
                expType = viewModel.expType,
                abandonedDescription = "User exits the flow by pressing the back button",
                federationServiceAPIVersion = federationServiceAPIVersion
            )
            viewModel.cancelFlow()
        }
    }

    // The flows the activity collects while resumed; each runs in its own coroutine.
    private suspend fun collectViewState() = ShowSignInUpObserver(this).observe()

    private suspend fun collectLoadingState() = WelcomeBackObserver(this).observe()

    private suspend fun handleInternalEvent(event: InternalEvent) = OnCreateInternalEventCollector(this).emit(event)

    private suspend fun collectSideEffects() = CreditKarmaDisclosureObserver(this).observe()

    private suspend fun collectMessages() = NoLinkFoundObserver(this).observe()

    private suspend fun collectResults() = collectAuthResults(this)

    private suspend fun collectCancellations() = collectIdentityProviderResults(this)

    // The challenge fragment's outcomes.
    private fun onChallengePassed() = AccountLinkCompletedHandler(this)(Unit)

    /**
     * A failed challenge goes to the sign-in cancellation handler. Each handler is built fresh for
     * every event and invoked once, with Unit where the event carries no data.
     */
    private fun onChallengeFailed() = CancelSignInLaunchHandler(this)(Unit)

    /**
     * The skipped event carries a nullable String that is passed through unchanged.
     */
    private fun onChallengeSkipped(result: String?) = ChallengeSkippedHandler(this)(result)

    private fun onChallengeFlowAborted() = ChallengeAbortedHandler(this)(Unit)

    private suspend fun showLinkDisclosure(fragment: Fragment) = observeLinkDisclosureResults(this, fragment)

    fun proceed() {
        // Public so code outside this class can complete the flow; success is reported by the view
        // model, not by finishing here.
        viewModel.finishSuccess()
    }

    /**
     * The parameter holds message text, not an exception.
     */
    private fun showAlert(exception: String) {
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setTitle(R.string.intuit_identity_sign_in_failure)
            .setMessage(exception)
            .setPositiveButton(android.R.string.ok) { dialog, _ ->
                dialog.dismiss()
                // The flow ends after the user acknowledges the failure.
                finish()
            }
            ?.create()
            ?.show()
    }

    /** Shows the no-link-found dialog with options to retry or cancel. */
    internal fun showDialog() {
        //  Analytics for no existing account user action
        MetricsIdentityProvider.broadcastEvent(
            objectEventName = MetricsEventName.ACCOUNT_ACCESS,
            actionEventName = MetricsEventName.VIEWED,
            identityProvider = viewModel.identityProvider,
            offeringId = identityClient.configuration.assetAlias.value,
            intuitBaggage = identityClient.intuitBaggage,
            linkDisclosureBehavior = viewModel.linkDisclosureBehavior,
            intuitFeatureName = viewModel.intentFeatureName.text,
            signInFlow = viewModel.signInFlow,
            uiObjectDetail = MetricsAttributeName.IDENTITY_CLIENT_CANCEL.value,
            screenId = MetricsScreenId.SIGN_IN_WITH_IDENTITY_PROVIDER_ERROR,
            eventProvider = viewModel.eventProvider,
            expType = viewModel.expType,
            federationServiceAPIVersion = federationServiceAPIVersion
        )

        // The spinner is hidden so only the dialog is shown while the user chooses.
        viewBinding.progressBar.visibility = View.GONE

        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setTitle(R.string.intuit_identity_no_link_found_title)
            .setMessage(R.string.intuit_identity_no_link_found_message)
            .setPositiveButton(R.string.intuit_identity_no_link_found_try_again) { dialog, _ ->
                dialog.dismiss()
                // The retry is started before the spinner is shown again, because the dialog has
                // already been dismissed.
                viewModel.retry()
                viewBinding.progressBar.visibility = View.VISIBLE
            }
            .setNegativeButton(R.string.intuit_identity_no_link_found_cancel) { dialog, _ ->
                dialog.dismiss()
                // Cancel leaves the progress bar hidden and hands the ending to the view model.
                viewModel.cancelNoLinkFoundFlow()
            }
            .show()
    }

    /**
     * This activity does not finish at the request of its fragments.
     */
    override fun activityShouldFinish(callingFragment: Fragment?) {
        // no-op
    }

    companion object {
        /**
         * Extra keys are private, so only startForResult writes them.
         */
        private const val ARG_PARTNER_ID_TOKEN = "ARG_PARTNER_ID_TOKEN"
        private const val ARG_INTENT_FEATURE_NAME = "ARG_INTENT_FEATURE_NAME"
        private const val ARG_LINK_DISCLOSURE_BEHAVIOR = "ARG_LINK_DISCLOSURE_BEHAVIOR"
        private const val ARG_IDENTITY_PROVIDER = "ARG_IDENTITY_PROVIDER"

        /**
         * Returns only when the continuation given to collectInternalEvents is resumed; cancelling
         * the calling coroutine also cancels the collector through invokeOnCancellation.
         */
        suspend fun startForResult(
            partnerIdToken: String,
            intentFeatureName: IntentFeatureName,
            linkDisclosureBehavior: LinkDisclosureBehavior,
            context: Context,
            identityClient: IdentityClient,
            identityProvider: IdentityProvider
        ): IdentityProviderSignInUpResult {
            // Kept outside the suspend block so both the cancellation handler and the finally
            // block can cancel the collector.
            var coroutine: Job? = null
            return try {
                suspendCancellableCoroutine { continuation ->
                    coroutine = CoroutineScope(Dispatchers.IO).launch {
                        collectInternalEvents(identityClient, continuation)
                    }
                    // Registered before the activity is launched, so a cancellation that arrives
                    // at any later point still stops the collector.
                    continuation.invokeOnCancellation { coroutine?.cancel() }

                    val appToken = identityClient.configuration.appToken

                    val intent = Intent(context, PartnerSignInActivity::class.java).apply {
                        putExtra(IdentityClientBaseActivity.ARG_APP_TOKEN, appToken.value)

                        // Starting an activity from a non-Activity context without
                        // FLAG_ACTIVITY_NEW_TASK makes startActivity throw
                        // AndroidRuntimeException.
                        if (context !is Activity) {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }

                        putExtra(ARG_PARTNER_ID_TOKEN, partnerIdToken)
                        putExtra(ARG_INTENT_FEATURE_NAME, intentFeatureName)
                        // The disclosure behavior travels as its text, and the provider as the
                        // value returned by getIdentityMetrics rather than the provider object.
                        putExtra(ARG_LINK_DISCLOSURE_BEHAVIOR, linkDisclosureBehavior.text)
                        putExtra(ARG_IDENTITY_PROVIDER, IdentityProvider.getIdentityMetrics(identityProvider))
                    }
                    // startActivity returns at once; the coroutine stays suspended until the
                    // continuation is resumed.
                    context.startActivity(intent)
                }
            } finally {
                try {
                    // Runs on every exit, whether a result, an exception or a cancellation, so the
                    // IO collector never outlives the call.
                    coroutine?.cancel()
                } catch (e: Exception) {
                }
            }
        }
    }
}
