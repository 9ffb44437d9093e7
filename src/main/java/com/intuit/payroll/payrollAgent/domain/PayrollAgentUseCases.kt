/*
 * Lowercase direction values that TranslateResponseUseCase compares against each lowercased
 * conversation direction.
 */
package com.intuit.payroll.payrollAgent.domain

const val DIRECTION_SENT = "sent"
const val DIRECTION_RECEIVED = "received"
