package com.intuit.workforcekmm.time.timeTracking.domain.timesheet

import com.intuit.workforcekmm.core.authz.AuthZAuthorizationAction
import com.intuit.workforcekmm.core.authz.AuthZIRN
import com.intuit.workforcekmm.core.authz.AuthZResource
import com.intuit.workforcekmm.core.logging.KMMLogMessage
import com.intuit.workforcekmm.core.sandbox.AuthZDelegate
import com.intuit.workforcekmm.core.sandbox.CommonSandbox
import com.intuit.workforcekmm.core.sandbox.KMPLogDelegate
import com.intuit.workforcekmm.time.timeTracking.domain.models.Timesheet
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** Newer time card permissions: editing needs the time-entry update grant and an entry not yet approved; a failing check denies creating. */
class TimeSheetDecisionMakerTest {
    private var allowed = true
    private var failing = false
    private val asked = mutableListOf<AuthZResource>()

    @Before
    fun setUp() {
        CommonSandbox.logDelegate = object : KMPLogDelegate {
            override fun log(message: KMMLogMessage) {}
        }
        CommonSandbox.authZDelegate = object : AuthZDelegate {
            override suspend fun isAuthorized(authZResource: AuthZResource): Boolean {
                asked += authZResource
                if (failing) throw IllegalStateException("authorization service unavailable")
                return allowed
            }
        }
    }

    @Test
    fun editingNeedsTheUpdateGrantAndAnEntryNotApproved() = runBlocking {
        assertTrue(TimeSheetDecisionMaker.canEdit(Timesheet(approvalStatus = ApprovalStatus.UNAPPROVED)))
        assertTrue(TimeSheetDecisionMaker.canEdit(Timesheet(approvalStatus = ApprovalStatus.REJECTED)))
        assertTrue(TimeSheetDecisionMaker.canEdit(Timesheet()))
        assertFalse(TimeSheetDecisionMaker.canEdit(Timesheet(approvalStatus = ApprovalStatus.APPROVED)))
        assertEquals(AuthZResource(AuthZIRN.TIME_ENTRY, AuthZAuthorizationAction.UPDATE), asked.last())
        allowed = false
        assertFalse(TimeSheetDecisionMaker.canEdit(Timesheet(approvalStatus = ApprovalStatus.UNAPPROVED)))
    }

    @Test
    fun creatingIsDeniedWhenTheCheckFails() = runBlocking {
        assertTrue(TimeSheetDecisionMaker.canCreateTimeSheet())
        failing = true
        assertFalse(TimeSheetDecisionMaker.canCreateTimeSheet())
        assertFalse(TimeSheetDecisionMaker.canUpdateActiveTimeSheetStartTime())
    }
}
