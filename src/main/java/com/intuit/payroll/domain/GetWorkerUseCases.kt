/*
 * Namespace identifiers used to match worker external ids, and the regions GetWorkerDataUseCase
 * accepts when building records.
 */
package com.intuit.payroll.domain

internal const val GET_WORKER_ONLINE_NAMESPACE = "Intuit.ems.iop"

internal const val GET_WORKER_DESKTOP_NAMESPACE = "Intuit.ems.ews"

internal const val GET_WORKER_QBO_NAMESPACE = "Intuit.sbe.salsa.default"

/**
 * @suppress
 */
internal val GET_WORKER_VALID_REGIONS = listOf("US", "CA")
