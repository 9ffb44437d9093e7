/*
 * Forwards step-up outcomes from the shared event flow to the receiver, reporting Success as true
 * and Cancel as false and ignoring every other event; collection suspends for as long as the flow
 * is collected.
 */
package com.intuit.identity.stepup

import com.intuit.identity.InternalEvent
import kotlinx.coroutines.flow.SharedFlow

internal suspend fun collectStepUpEvents(
    events: SharedFlow<InternalEvent>,
    receiver: StepUpResultReceiver
) {
    events.collect { event ->
        when (event) {
            is InternalEvent.StepUp.Success -> receiver.onResult(receiver, true)
            is InternalEvent.StepUp.Cancel -> receiver.onResult(receiver, false)
            else -> Unit
        }
    }
}
