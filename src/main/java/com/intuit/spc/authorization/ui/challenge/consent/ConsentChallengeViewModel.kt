/*
 * Keeps the consent screen's state and actions. agree disables interaction and sends a
 * collect-consent request through the base apiCall, tagged with success and failure metric names.
 * decline disables interaction and fires declined without any request. consented fires only after
 * collectConsent returns without throwing.
 */
package com.intuit.spc.authorization.ui.challenge.consent

import com.intuit.iip.common.LiveEvent
import com.intuit.spc.authorization.analytics.MetricsContext
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.handshake.internal.http.HttpClient
import com.intuit.spc.authorization.handshake.internal.http.requests.ConsentType
import com.intuit.spc.authorization.handshake.internal.http.requests.collectConsent
import com.intuit.spc.authorization.ui.challenge.BaseChallengeViewModel
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ConsentChallengeViewModel internal constructor(
    private val httpClient: HttpClient,
    private val consentType: ConsentType,
    private val sendPostAuthChallengesHeader: Boolean,
    metricsContext: MetricsContext
) : BaseChallengeViewModel(metricsContext) {

    val consented = LiveEvent<Unit>()
    val declined = LiveEvent<Unit>()

    fun agree() {
        // Disabling first keeps a second tap from sending a duplicate request while this one runs.
        isInteractionEnabled.value = false
        callCollectConsentApi()
    }

    fun decline() {
        // The flag is cleared here too, so agree cannot be tapped after a decline has already been
        // reported.
        isInteractionEnabled.value = false
        declined.value = Unit
    }

    private fun callCollectConsentApi() {
        apiCall(MetricsEventName.COLLECT_CONSENT_SUCCESS, MetricsEventName.COLLECT_CONSENT_FAILURE) {
            // Sends the default locale's country code together with a fixed true argument and the
            // header flag from the config.
            httpClient.collectConsent(
                consentType,
                Locale.getDefault().country,
                true,
                sendPostAuthChallengesHeader
            )

            // Report the result on the main thread.
            withContext(Dispatchers.Main) {
                consented.value = Unit
            }
        }
    }
}
