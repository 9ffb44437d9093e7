/*
 * Supplies worker identifiers; an implementation that overrides neither method returns null for
 * both.
 */
package com.intuit.workforce.mobile.pay.kmm.core.sandbox

public interface KMMWorkerDelegate {
    public suspend fun getEmployeeId(): String? = null
    public suspend fun getWorkerRealmId(): String? = null
}
