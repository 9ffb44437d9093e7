/*
 * Holds one company grant's offering id, flavor and status, all nullable.
 */
package com.intuit.workforcecommons.identity.data.model

data class CompanyGrantData(
    val offeringId: String?,
    val flavor: String?,
    val status: String?
)
