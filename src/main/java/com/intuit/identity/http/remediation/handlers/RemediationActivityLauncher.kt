package com.intuit.identity.http.remediation.handlers

import android.content.Intent
import com.intuit.identity.IdentityClient
import com.intuit.identity.InternalEvent
import com.intuit.identity.http.remediation.RemediationActivity
import com.intuit.networking.remediation.RemediationHandlerResult
import java.util.UUID
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first

/**
 * Starts [activityClass] (its intent set up further by [configure]) with a new "EventId" extra and
 * the client's "AppToken" extra (which [IdentityClientActivity] reads), and
 * suspends until the activity reports [InternalEvent.Remediation.Completed] or
 * [InternalEvent.Remediation.Canceled] for that id.
 */
internal suspend fun launchRemediationActivity(
    identityClient: IdentityClient,
    activityClass: Class<out RemediationActivity>,
    configure: Intent.() -> Unit = {}
): RemediationHandlerResult = coroutineScope {
    val eventId = UUID.randomUUID().toString()
    // Subscribed before the activity starts, so its event cannot be missed.
    val outcome = async(start = CoroutineStart.UNDISPATCHED) {
        identityClient.internalEvents.filterIsInstance<InternalEvent.Remediation>().first {
            when (it) {
                is InternalEvent.Remediation.Completed -> it.eventId == eventId
                is InternalEvent.Remediation.Canceled -> it.eventId == eventId
            }
        }
    }
    identityClient.context.startActivity(
        Intent(identityClient.context, activityClass)
            .putExtra("EventId", eventId)
            .putExtra("AppToken", identityClient.configuration.appToken.value)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .apply(configure)
    )
    when (outcome.await()) {
        is InternalEvent.Remediation.Completed -> RemediationHandlerResult.Success()
        is InternalEvent.Remediation.Canceled -> RemediationHandlerResult.UserCanceled
    }
}
