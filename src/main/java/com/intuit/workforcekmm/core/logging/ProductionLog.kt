/*
 * Emits one fixed informational message through WLog, which forwards it to the registered log
 * delegate.
 */
package com.intuit.workforcekmm.core.logging

class ProductionLog {
    fun logFromKMM() {
        WLog.info("This Log is from KMM")
    }
}
