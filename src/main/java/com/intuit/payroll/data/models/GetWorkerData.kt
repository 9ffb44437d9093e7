/*
 * Value holder for a worker's identifiers and company context; qboId is optional and defaults to
 * null.
 */
package com.intuit.payroll.data.models

data class GetWorkerData(
    val realmId: String,
    val employeeId: String,
    val companyName: String,
    val namespaceId: String,
    val region: String,
    val isDesktop: Boolean,
    val qboId: String? = null
)
