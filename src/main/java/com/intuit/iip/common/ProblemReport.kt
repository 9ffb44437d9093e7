package com.intuit.iip.common

import com.intuit.identity.AuthorizationClient
import com.intuit.spc.authorization.handshake.internal.flightrecorder.FlightRecorder

/**
 * Reports a problem of [topic]: the message is kept in the flight recorder's log history, which
 * the user shares with support from the sign-in screen. Returns at once.
 */
fun AuthorizationClient.sendProblemReportAsync(message: String, topic: FlightRecorder.Topic) {
    FlightRecorder.recordLogMessage("PROBLEM", message, topic)
}
