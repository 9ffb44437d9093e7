/*
 * A closed set of two singleton variants, each carrying a fixed string name.
 */
package com.intuit.workforcekmm.time.timeTracking.domain.timesheet

public sealed class TimeClockFTU(public val name: String) {
    public data object New : TimeClockFTU("newFTU")

    public data object Switch : TimeClockFTU("switchFTU")
}
