/*
 * An empty singleton object with no members.
 */
package com.intuit.workforcekmm.time.common

object DateTimeFormatter {
}
