/*
 * Gives time-screen code one suspend call for each step of each tracked workflow, and every call
 * is forwarded to CommonSandbox.workflowTrackingServiceDelegate. Each of the nine workflows has
 * start, end, fail and cancel functions that share one literal workflow name. Only start sends
 * properties; end sends just the name, and fail and cancel send the name plus the caller's reason.
 * Eight of the starts set screenName to "trackTime" in the shared initialProperties map and pass
 * that map on, while the filter start sends an extended copy. None of these functions checks call
 * order or whether a workflow was started; any pairing by name is left to the delegate.
 */
package com.intuit.workforcekmm.time.common

import com.intuit.workforcekmm.core.sandbox.CommonSandbox

/**
 * Because this is a Kotlin object there is only one instance, so initialProperties is a single map
 * for the whole process, used by every caller and every coroutine that runs these starts.
 */
object KMMTimeWorkflows {

    /**
     * One map shared by the trackTime start calls in this object. Each of them writes it and hands
     * this same instance to the delegate. The filter start sends its own copy instead.
     */
    private val initialProperties = mutableMapOf(
        "capability" to "time",
        "flow" to "time",
        "moduleName" to "time_2_0"
    )

    // :: =================================================================================================================================
    // :: Clock in workflow tracking helper functions
    suspend fun startClockInWorkflow() {
        // screenName is reassigned before every start so the shared map carries this value.
        initialProperties["screenName"] = "trackTime"
        // With screenName set, the map sent here holds four entries: capability=time, flow=time,
        // moduleName=time_2_0 and screenName=trackTime. Before the first start, the map holds only
        // the first three.
        CommonSandbox.workflowTrackingServiceDelegate.start(
            workflowName = "clockInButtonPress",
            props = initialProperties
        )
    }
    /**
     * End sends only the workflow name, with no properties or reason, so the name string is the
     * only value linking it to the start call above.
     */
    suspend fun endClockInWorkflow() = CommonSandbox.workflowTrackingServiceDelegate.end(workflowName = "clockInButtonPress")
    /**
     * The reason is passed on exactly as given; an empty string is neither checked nor replaced
     * here.
     */
    suspend fun failClockInWorkflow(reason: String) = CommonSandbox.workflowTrackingServiceDelegate.fail(
        workflowName = "clockInButtonPress",
        reason = reason
    )
    /**
     * Cancel takes the same arguments as fail; the only difference is which delegate method is
     * called.
     */
    suspend fun cancelClockInWorkflow(reason: String) = CommonSandbox.workflowTrackingServiceDelegate.cancel(
        workflowName = "clockInButtonPress",
        reason = reason
    )
    // =================================================================================================================================

    // :: =================================================================================================================================
    // :: Clock out workflow tracking helper functions
    suspend fun startClockOutWorkflow() {
        // All eight trackTime starts write the same value, so after the first of them runs,
        // calling any of them in any order or repeatedly leaves the shared map unchanged.
        initialProperties["screenName"] = "trackTime"
        CommonSandbox.workflowTrackingServiceDelegate.start(
            workflowName = "clockOutButtonPress",
            props = initialProperties
        )
    }
    /**
     * The name clockOutButtonPress differs from the clock-in name, so ending, failing or
     * cancelling one of these two workflows never names the other.
     */
    suspend fun endClockOutWorkflow() = CommonSandbox.workflowTrackingServiceDelegate.end(workflowName = "clockOutButtonPress")
    suspend fun failClockOutWorkflow(reason: String) = CommonSandbox.workflowTrackingServiceDelegate.fail(
        workflowName = "clockOutButtonPress",
        reason = reason
    )
    suspend fun cancelClockOutWorkflow(reason: String) = CommonSandbox.workflowTrackingServiceDelegate.cancel(
        workflowName = "clockOutButtonPress",
        reason = reason
    )
    // =================================================================================================================================

    // :: =================================================================================================================================
    // :: Add timesheet workflow tracking helper functions
    suspend fun startAddTimesheetWorkflow() {
        initialProperties["screenName"] = "trackTime"
        // The literal addTimesheet appears in all four functions of this section, and renaming it
        // in only some of them would make end, fail or cancel send a different workflow name from
        // the one this start sent.
        CommonSandbox.workflowTrackingServiceDelegate.start(
            workflowName = "addTimesheet",
            props = initialProperties
        )
    }
    suspend fun endAddTimesheetWorkflow() = CommonSandbox.workflowTrackingServiceDelegate.end(workflowName = "addTimesheet")
    suspend fun failAddTimesheetWorkflow(reason: String) = CommonSandbox.workflowTrackingServiceDelegate.fail(
        workflowName = "addTimesheet",
        reason = reason
    )
    suspend fun cancelAddTimesheetWorkflow(reason: String) = CommonSandbox.workflowTrackingServiceDelegate.cancel(
        workflowName = "addTimesheet",
        reason = reason
    )
    // =================================================================================================================================

    // :: =================================================================================================================================
    // :: Delete timesheet workflow tracking helper functions
    suspend fun startDeleteTimesheetWorkflow() {
        initialProperties["screenName"] = "trackTime"
        CommonSandbox.workflowTrackingServiceDelegate.start(
            workflowName = "deleteTimesheet",
            props = initialProperties
        )
    }
    suspend fun endDeleteTimesheetWorkflow() = CommonSandbox.workflowTrackingServiceDelegate.end(workflowName = "deleteTimesheet")
    suspend fun failDeleteTimesheetWorkflow(reason: String) = CommonSandbox.workflowTrackingServiceDelegate.fail(
        workflowName = "deleteTimesheet",
        reason = reason
    )
    suspend fun cancelDeleteTimesheetWorkflow(reason: String) = CommonSandbox.workflowTrackingServiceDelegate.cancel(
        workflowName = "deleteTimesheet",
        reason = reason
    )
    // =================================================================================================================================

    // :: =================================================================================================================================
    // :: Time clock tab workflow tracking helper functions
    suspend fun startTimeClockTabWorkflow() {
        initialProperties["screenName"] = "trackTime"
        CommonSandbox.workflowTrackingServiceDelegate.start(
            workflowName = "timeClockTab",
            props = initialProperties
        )
    }
    suspend fun endTimeClockTabWorkflow() = CommonSandbox.workflowTrackingServiceDelegate.end(workflowName = "timeClockTab")
    suspend fun failTimeClockTabWorkflow(reason: String) = CommonSandbox.workflowTrackingServiceDelegate.fail(
        workflowName = "timeClockTab",
        reason = reason
    )
    suspend fun cancelTimeClockTabWorkflow(reason: String) = CommonSandbox.workflowTrackingServiceDelegate.cancel(
        workflowName = "timeClockTab",
        reason = reason
    )
    // =================================================================================================================================


    // :: =================================================================================================================================
    // :: Timesheet list tab workflow tracking helper functions
    suspend fun startTimesheetListTabWorkflow() {
        initialProperties["screenName"] = "trackTime"
        CommonSandbox.workflowTrackingServiceDelegate.start(
            workflowName = "timesheetListTab",
            props = initialProperties
        )
    }

    suspend fun endTimesheetListTabWorkflow() = CommonSandbox.workflowTrackingServiceDelegate.end(workflowName = "timesheetListTab")
    suspend fun failTimesheetListTabWorkflow(reason: String) = CommonSandbox.workflowTrackingServiceDelegate.fail(
        workflowName = "timesheetListTab",
        reason = reason
    )
    suspend fun cancelTimesheetListTabWorkflow(reason: String) = CommonSandbox.workflowTrackingServiceDelegate.cancel(
        workflowName = "timesheetListTab",
        reason = reason
    )
   // =================================================================================================================================


    // :: =================================================================================================================================
    // :: Customer list loading workflow tracking helper functions
    suspend fun startLoadingCustomerListWorkflow() {
        initialProperties["screenName"] = "trackTime"
        CommonSandbox.workflowTrackingServiceDelegate.start(
            workflowName = "loadingCustomerList",
            props = initialProperties
        )
    }

    /**
     * Like the other one-line helpers, this uses an expression body, so its return type is
     * inferred from the delegate's end and changes with it; callers receive whatever the delegate
     * returns.
     */
    suspend fun endLoadingCustomerListWorkflow() =
        CommonSandbox.workflowTrackingServiceDelegate.end(workflowName = "loadingCustomerList")

    suspend fun failLoadingCustomerListWorkflow(reason: String) =
        CommonSandbox.workflowTrackingServiceDelegate.fail(
            workflowName = "loadingCustomerList",
            reason = reason
        )

    suspend fun cancelLoadingCustomerListWorkflow(reason: String) =
        CommonSandbox.workflowTrackingServiceDelegate.cancel(
            workflowName = "loadingCustomerList",
            reason = reason
        )
    // =================================================================================================================================


    // :: =================================================================================================================================
    // :: Midnight split workflow tracking helper functions
    suspend fun startMidnightSplitWorkflow() {
        initialProperties["screenName"] = "trackTime"
        // Midnight split sends the same shared map as the other trackTime starts, so its
        // properties match theirs and only the workflow name tells them apart.
        CommonSandbox.workflowTrackingServiceDelegate.start(
            workflowName = "midnightSplit",
            props = initialProperties
        )
    }

    suspend fun endMidnightSplitWorkflow() =
        CommonSandbox.workflowTrackingServiceDelegate.end(workflowName = "midnightSplit")

    suspend fun failMidnightSplitWorkflow(reason: String) =
        CommonSandbox.workflowTrackingServiceDelegate.fail(
            workflowName = "midnightSplit",
            reason = reason
        )

    suspend fun cancelMidnightSplitWorkflow(reason: String) =
        CommonSandbox.workflowTrackingServiceDelegate.cancel(
            workflowName = "midnightSplit",
            reason = reason
        )
    // =================================================================================================================================

    // :: =================================================================================================================================
    // :: Timesheet filter workflow tracking helper functions
    suspend fun startFilterTimesheetsWorkflow(filterType: String) {
        // This is the only start that sets a screen name other than "trackTime". It does so on
        // its own copy of the shared map.
        val props = initialProperties.toMutableMap()
        // Setting screenName on the copy leaves the shared map untouched, so later trackTime
        // starts still send trackTime. The key is added here even if no earlier start has set it
        // in the shared map.
        props["screenName"] = "filterTimesheets"
        // filterType is stored as given. For filterType "date", the delegate receives
        // capability=time, flow=time, moduleName=time_2_0, screenName=filterTimesheets and
        // filterTimesheetsType=date.
        props["filterTimesheetsType"] = filterType
        CommonSandbox.workflowTrackingServiceDelegate.start(
            workflowName = "filterTimesheetsPress",
            props = props
        )
    }

    /**
     * End, fail and cancel for the filter workflow take no filter type, so the type is sent only
     * once, with the start call.
     */
    suspend fun endFilterTimesheetsWorkflow() =
        CommonSandbox.workflowTrackingServiceDelegate.end(workflowName = "filterTimesheetsPress")

    suspend fun failFilterTimesheetsWorkflow(reason: String) =
        CommonSandbox.workflowTrackingServiceDelegate.fail(
            workflowName = "filterTimesheetsPress",
            reason = reason
        )

    suspend fun cancelFilterTimesheetsWorkflow(reason: String) =
        CommonSandbox.workflowTrackingServiceDelegate.cancel(
            workflowName = "filterTimesheetsPress",
            reason = reason
        )
    // =================================================================================================================================
}
