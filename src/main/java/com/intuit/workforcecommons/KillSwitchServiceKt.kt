/*
 * Constant string keys, each matched exactly against kill switch map entries when passed as
 * killableKey.
 */
@file:JvmName("KillSwitchServiceKt")

package com.intuit.workforcecommons

const val APP_REVIEW = "AppReview"
const val IXP_KEY = "IXP"
const val OIL_KEY = "OIL"
const val QUALTRICS_KEY = "Qualtrics"
const val RUM_KEY = "RUM"
const val TIME_ORCHESTRATOR = "TimeOrchestrator"
