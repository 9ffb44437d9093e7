/*
 * Supplies request headers through a suspending call, and the QBOID value.
 */
package com.intuit.workforcekmm.core.sandbox

interface AuthDelegate {
    suspend fun getAuthHeaders(): Map<String, String>
    val QBOID: String
}
