/*
 * Supplies authentication headers to shared code through a suspending platform implementation.
 */
package com.intuit.workforce.mobile.pay.kmm.core.sandbox

public interface KMMAuthDelegate {
    public suspend fun getAuthHeaders(): Map<String, String>
}
