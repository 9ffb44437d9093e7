/*
 * Names the kind of worker request passed to getWorkerData.
 */
package com.intuit.payroll.data.repository.dataSources.remote

enum class GetWorkerSourceType {
    REALM_BIND, CAPABILITY_CHECK, PAYROLL_DATA
}
