/*
 * Sends one fixed info message through WLog to the installed log delegate.
 */
package com.intuit.workforce.mobile.pay.kmm.core.logging

public class ProductionLog {
    public fun logFromKMM() {
        WLog.info("This Log is from KMM")
    }
}
