/*
 * Drives the link disclosure screen by recording a metric and publishing a result action for each
 * user choice. Every public action first reports to `metrics`, then emits on
 * `linkDisclosureResult` inside `viewModelScope`, which the screen collects to decide where to go
 * next. A metric for the screen load is also sent once, when the view model is created.
 */
package com.intuit.identity.internal.signinup.creditkarma

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.intuit.identity.IdentityClient
import com.intuit.identity.feature.federation.http.IntuitBaggage
import com.intuit.identity.feature.federation.http.RequestFederationAccessTokenResponse
import com.intuit.identity.telemetry.metrics.MetricEventBroadcaster

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Apart from `identityClient`, the constructor arguments only feed the default `metrics`, so they
 * go unused when a metrics instance is passed in.
 */
internal class CreditKarmaLinkDisclosureViewModel(
    private val identityClient: IdentityClient,
    identityProvider: String,
    intuitBaggage: IntuitBaggage?,
    intentFeatureName: String,
    nextStepAction: RequestFederationAccessTokenResponse.NextStep.Action,
    initiationContext: String,
    accountLinkRequired: Boolean,
    private val metrics: IdentityLinkDisclosureMetrics = BroadcastCreditKarmaLinkDisclosureMetrics(
        MetricEventBroadcaster(identityClient.configuration.assetAlias),
        identityProvider,
        intuitBaggage,
        intentFeatureName,
        nextStepAction,
        initiationContext,
        accountLinkRequired,
        identityClient
    )
) : ViewModel() {

    enum class LinkDisclosureResultAction {
        Continue,
        Edit,
        Cancel
    }

    /**
     * A default `MutableSharedFlow` has no replay and no buffer. A result emitted while nothing is
     * collecting is dropped, and a later subscriber never sees past results.
     */
    private val _linkDisclosureResult = MutableSharedFlow<LinkDisclosureResultAction>()
    val linkDisclosureResult: SharedFlow<LinkDisclosureResultAction> = _linkDisclosureResult.asSharedFlow()

    init {
        // Runs once per view model instance, so a configuration change that keeps the view model
        // does not report a second load.
        metrics.screenLoaded()
    }

    /********************** BEGIN PUBLIC ACTIONS *****************************/
    public fun cancel() {
        metrics.cancel()
        // The metric is recorded synchronously. The emit suspends until collectors take the value,
        // and launching it keeps `cancel()` from blocking the caller.
        viewModelScope.launch {
            _linkDisclosureResult.emit(LinkDisclosureResultAction.Cancel)
        }
    }
    public fun continueButton() {
        metrics.continueButton()
        viewModelScope.launch {
            _linkDisclosureResult.emit(LinkDisclosureResultAction.Continue)
        }
    }
    public fun editPhoneButton() {
        metrics.editPhoneButton()
        viewModelScope.launch {
            _linkDisclosureResult.emit(LinkDisclosureResultAction.Edit)
        }
    }
    /**
     * Both edit buttons emit `Edit`, so a collector cannot tell phone from email; only the metric
     * call differs.
     */
    public fun editEmailButton() {
        metrics.editEmailButton()
        viewModelScope.launch {
            _linkDisclosureResult.emit(LinkDisclosureResultAction.Edit)
        }
    }
    /********************** END PUBLIC ACTIONS *****************************/
}
