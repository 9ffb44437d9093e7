/*
 * Supplies the offering identifier that the organization properties send as the event sender
 * alias.
 */
package com.intuit.workforcecommons.analytics

enum class AppInfo(val value: String) {
    OFFERING_ID("YOUR_OFFERING_ID")
}
