/*
 * One shared exception instance with a fixed message, signalling canceled remediation.
 */
package com.intuit.networking.remediation

object RemediationCanceledException : Exception("Remediation canceled")
