package com.intuit.workforcekmm.time.timeTracking.data

import com.intuit.workforcekmm.WorkforceTime.DeleteTimeEntryMutation
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_ApprovalStatusType
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.ApprovalStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** Mapping of the time-tracking GraphQL answers to the app's models. */
class TimeMappersTest {

    @Test
    fun approvalStatusesMapOneToOneAndUnknownValuesToUnknown() {
        assertEquals(ApprovalStatus.APPROVED, TimeTracking_ApprovalStatusType.APPROVED.toApprovalStatus())
        assertEquals(ApprovalStatus.REJECTED, TimeTracking_ApprovalStatusType.REJECTED.toApprovalStatus())
        assertEquals(ApprovalStatus.UNAPPROVED, TimeTracking_ApprovalStatusType.UNAPPROVED.toApprovalStatus())
        assertEquals(ApprovalStatus.UNKNOWN, TimeTracking_ApprovalStatusType.UNKNOWN__.toApprovalStatus())
    }

    @Test
    fun deletePayloadGivesTheDeletedIdAndNoPayloadGivesNull() {
        val deleted = DeleteTimeEntryMutation.Data(
            DeleteTimeEntryMutation.TimeTrackingDeleteTimeEntry(
                __typename = "TimeTracking_DeleteTimeEntryPayload",
                onTimeTracking_DeleteTimeEntryPayload = DeleteTimeEntryMutation.OnTimeTracking_DeleteTimeEntryPayload(
                    __typename = "TimeTracking_DeleteTimeEntryPayload", successCode = "SUCCESS", deleted = "42"),
                onTimeTracking_DeleteTimeEntryError = null,
            )
        )
        assertEquals("42", deleted.toDeletedTimesheet()?.id)
        assertNull(DeleteTimeEntryMutation.Data(null).toDeletedTimesheet())
    }
}
