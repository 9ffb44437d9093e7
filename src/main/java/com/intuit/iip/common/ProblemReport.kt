package com.intuit.iip.common

import com.intuit.identity.AuthorizationClient
import com.intuit.spc.authorization.handshake.internal.flightrecorder.FlightRecorder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Files a problem report off the main thread: [message] goes into the flight recorder's log
 * history under [topic], which the support dialog shares.
 */
fun AuthorizationClient.sendProblemReportAsync(message: String, topic: FlightRecorder.Topic): Job =
    coroutineScope.launch(Dispatchers.IO) {
        FlightRecorder.recordLogMessage("PROBLEM", message, topic)
    }
