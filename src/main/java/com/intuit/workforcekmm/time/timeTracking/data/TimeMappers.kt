/*
 * Converts generated GraphQL query and mutation results for time tracking into domain models and
 * TimeActionResult wrappers. Most paths converge on TimeTrackingTimeEntryFullDetails.toTimesheet,
 * so a change there affects single, list, active, create and update results alike. Mutation
 * mappers check the error variant of the result first and only fall back to the success payload
 * when no error is present. The mappers hold no state and need no call order.
 */
package com.intuit.workforcekmm.time.timeTracking.data

import com.intuit.workforcekmm.WorkforceTime.CreateTimesheetMutation
import com.intuit.workforcekmm.WorkforceTime.DeleteTimeEntryMutation
import com.intuit.workforcekmm.WorkforceTime.GetActiveTimesheetQuery
import com.intuit.workforcekmm.WorkforceTime.GetTimeWorkedByDayQuery
import com.intuit.workforcekmm.WorkforceTime.GetTimesheetQuery
import com.intuit.workforcekmm.WorkforceTime.GetTimesheetsQuery
import com.intuit.workforcekmm.WorkforceTime.UpdateTimeEntryMutation
import com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_ApprovalStatusType
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_EntryMethodType
import com.intuit.workforcekmm.time.common.toKMPDateTime
import com.intuit.workforcekmm.time.timeTracking.data.repository.errors.TimeTrackingErrorMapper
import com.intuit.workforcekmm.time.timeTracking.domain.models.DeletedTimesheet
import com.intuit.workforcekmm.time.timeTracking.domain.models.TimeWorkedByDay
import com.intuit.workforcekmm.time.timeTracking.domain.models.Timesheet
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.ApprovalStatus

import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate

/**
 * timeForId takes the employee id, then the vendor id, and is an empty string when neither is
 * present. A null isOpen counts as false, and isDuration is false for a null entry method.
 */
fun TimeTrackingTimeEntryFullDetails.toTimesheet(): Timesheet {
    return Timesheet(
        id = id,
        timeForType = timeForType.toString(),
        timeForId = timeFor.onWorkerManagement_Employee?.id ?: timeFor.onCommerce_Vendor?.id ?: "",
        // Start and end times arrive as ISO-8601 scalars and are parsed as instants
        start = startTime?.let { Instant.parse(it.toString()).toKMPDateTime() },
        end = endTime?.let { Instant.parse(it.toString()).toKMPDateTime() },
        date = date.toString(),
        durationInSeconds = duration,
        notes = notes,
        entryMethod = entryMethod?.rawValue,
        isDuration = entryMethod == TimeTracking_EntryMethodType.DURATION,
        isOpen = isOpen == true,
        approvalStatus = approvalStatus?.toApprovalStatus(),
        timeAgainstCustomerId = timeAgainstContactDAS?.customer?.id,
        timeAgainstCustomerName = timeAgainstContactDAS?.customer?.displayName,
        attachmentsCount = attachmentsCount,
    )
}

/**
 * UNKNOWN__ is the generated catch-all for server values this enum does not list, so unrecognized
 * statuses become ApprovalStatus.UNKNOWN instead of failing.
 */
fun TimeTracking_ApprovalStatusType.toApprovalStatus(): ApprovalStatus {
    return when (this) {
        TimeTracking_ApprovalStatusType.APPROVED -> ApprovalStatus.APPROVED
        TimeTracking_ApprovalStatusType.REJECTED -> ApprovalStatus.REJECTED
        TimeTracking_ApprovalStatusType.UNAPPROVED -> ApprovalStatus.UNAPPROVED
        TimeTracking_ApprovalStatusType.UNKNOWN__ -> ApprovalStatus.UNKNOWN
    }
}

/**
 * Returns null when the entry or its fragment is absent.
 */
fun GetTimesheetQuery.Data.toTimesheet(): Timesheet? = timeTrackingTimeEntry?.timeTrackingTimeEntryFullDetails?.toTimesheet()

/**
 * A missing connection or edge list still yields Success with an empty list, and endCursor and
 * hasMore are then null rather than defaulted.
 */
fun GetTimesheetsQuery.Data.toSuccessResponseWithTimesheets(): TimeActionResult<List<Timesheet>> =
    TimeActionResult.Success(
        data = timeTrackingTimeEntries?.edges?.map { edge ->
            edge.node.timeTrackingTimeEntryFullDetails.toTimesheet()
        } ?: emptyList(),
        endCursor = timeTrackingTimeEntries?.pageInfo?.endCursor,
        hasMore = timeTrackingTimeEntries?.pageInfo?.hasNextPage,
    )

/**
 * Only the first edge is mapped, so any further returned entries are ignored. The result is null
 * when the connection or edge list is missing or empty.
 */
fun GetActiveTimesheetQuery.Data.toTimesheet(): Timesheet? {
    return timeTrackingTimeEntries?.edges?.let { value ->
        if (value.isEmpty()) return null else value.first().let { edge ->
            edge.node.timeTrackingTimeEntryFullDetails.toTimesheet()
        }
    }
}

fun CreateTimesheetMutation.Data.toTimeActionResult(): TimeActionResult<List<Timesheet>> {
    // The error branch returns immediately, so it wins even if a payload were also present. The
    // error code is passed to the mapper as its string form, yielding a one-element error list.
    timeTrackingCreateTimeEntry?.onTimeTracking_CreateTimeEntryError?.let { errorDetails ->
        return TimeActionResult.Failure(
            errors = listOf(
                TimeTrackingErrorMapper.fromGraphQLErrorCode(errorDetails.errorCode.toString()),
            ),
        )
    } ?: run {
        // Reached only without an error variant; a missing payload gives Success with an empty
        // list.
        return TimeActionResult.Success(
            data = timeTrackingCreateTimeEntry?.onTimeTracking_CreateTimeEntryPayload?.timeEntries?.map { timesheet ->
                timesheet.timeTrackingTimeEntryFullDetails.toTimesheet()
            } ?: emptyList(),
        )
    }
}

fun UpdateTimeEntryMutation.Data.toTimeActionResult(): TimeActionResult<List<Timesheet>> {
    // Mirrors the create mapper: an error variant returns a single mapped Failure before the
    // payload is read.
    timeTrackingUpdateTimeEntry?.onTimeTracking_UpdateTimeEntryError?.let { errorDetails ->
        return TimeActionResult.Failure(
            errors = listOf(
                TimeTrackingErrorMapper.fromGraphQLErrorCode(errorDetails.errorCode.toString()),
            ),
        )
    } ?: run {
        // Reached only without an error variant; a missing payload gives Success with an empty
        // list.
        return TimeActionResult.Success(
            data = timeTrackingUpdateTimeEntry?.onTimeTracking_UpdateTimeEntryPayload?.timeEntries?.map { timesheet ->
                timesheet.timeTrackingTimeEntryFullDetails.toTimesheet()
            } ?: emptyList(),
        )
    }
}

/**
 * Null unless the result is the payload variant; the deleted field becomes the id.
 */
fun DeleteTimeEntryMutation.Data.toDeletedTimesheet(): DeletedTimesheet? =
    timeTrackingDeleteTimeEntry?.onTimeTracking_DeleteTimeEntryPayload?.let { deletedTimesheet ->
        DeletedTimesheet(
            id = deletedTimesheet.deleted,
        )
    }

/**
 * pageInfo is read without a null check here, unlike the timesheet list mapper, while a null edge
 * list still maps to an empty list.
 */
fun GetTimeWorkedByDayQuery.TimeTrackingTotalDurationByDate.toSuccessResponseWithTimeWorkedByDayList(): TimeActionResult<List<TimeWorkedByDay>> =
    TimeActionResult.Success(
        data = this.edges?.map { edge ->
            edge.node.let {
                // The date scalar is converted through its string form into a LocalDate.
                TimeWorkedByDay(
                    date = LocalDate.parse(it.date.toString()),
                    durationInSeconds = it.totalDurationSeconds,
                )
            }
        } ?: emptyList(),
        endCursor = this.pageInfo.endCursor,
        hasMore = this.pageInfo.hasNextPage,
    )
