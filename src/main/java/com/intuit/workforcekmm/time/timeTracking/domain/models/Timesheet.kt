package com.intuit.workforcekmm.time.timeTracking.domain.models

import com.intuit.workforcekmm.time.common.KMPDateTime
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.ApprovalStatus

/**
 * Represents a timesheet entry, which can be started and stopped with separate calls when using Clock In/Out API.
 * @property id [String] Unique identifier for the timesheet.
 * @property timeForType [String] The type of the entity the time entry is recorded for.
 * @property timeForId [String] The ID of the entity this time entry is for.
 * @property date [String] The date the time entry is recorded for.
 * @property start [KMPDateTime] The start time of the timesheet entry.
 * @property end [KMPDateTime] The end time of the timesheet entry.
 * @property durationInSeconds [Int] The duration of the timesheet entry in seconds.
 * @property notes [String] Optional notes associated with the timesheet entry.
 * @property entryMethod [String] The method used to create the timesheet entry.
 * @property isDuration [Boolean] Flag indicating whether the timesheet uses a duration-based structure, false by default.
 * @property isOpen [Boolean] Flag indicating whether this is an open timesheet (started but not yet ended), false by default.
 * @property approvalStatus [ApprovalStatus] The approval status of the timesheet.
 * @property timeAgainstCustomerId [String] The customer ID associated with the timesheet.
 * @property timeAgainstCustomerName [String] The name of the customer associated with the timesheet.
 * @property attachmentsCount [Int] The number of attachments associated with the timesheet.
 */
public data class Timesheet(
    val id: String? = null,
    val timeForType: String? = null,
    val timeForId: String? = null,
    val date: String? = null,
    val start: KMPDateTime? = null,
    val end: KMPDateTime? = null,
    val durationInSeconds: Int? = null,
    val notes: String? = null,
    var entryMethod: String? = null,
    var isDuration: Boolean = false,
    var isOpen: Boolean = false,
    var approvalStatus: ApprovalStatus? = null,
    var timeAgainstCustomerId: String? = null,
    var timeAgainstCustomerName: String? = null,
    var attachmentsCount: Int? = null,
) {
    /**
     * This replaces the data class's generated text. Several properties are var, so equals and
     * hashCode change if they are mutated; do not mutate a timesheet held in a hash set or used as
     * a map key.
     */
    override fun toString(): String {
        // Output spans several lines with indentation kept, since no trimIndent is applied.
        // timeAgainstCustomerName is not included.
        return """
            Timesheet(
            id=${id},
            timeForType=${timeForType},
            timeForId=${timeForId},
            date=${date},
            start=${start},
            end=${end},
            durationInSeconds=${durationInSeconds},
            notes=${notes},
            entryMethod=${entryMethod},
            isDuration=${isDuration},
            isOpen=${isOpen},
            approvalStatus=${approvalStatus},
            timeAgainstCustomerId=${timeAgainstCustomerId},
            attachmentsCount=${attachmentsCount}
        )"""
    }
}
