/*
 * Describes the response shape of a mutation that updates time entries and returns one of two
 * object types. __root passes the input variable to timeTrackingUpdateTimeEntry.
 * __timeTrackingUpdateTimeEntry selects __typename plus one inline fragment per result type, so
 * only the fragment whose type condition matches __typename supplies fields. On success, the
 * updated entries use the same full-details selection as the time-entry queries.
 */
package com.intuit.workforcekmm.WorkforceTime.selections

import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull
import com.intuit.workforcekmm.WorkforceTime.fragment.selections.TimeTrackingTimeEntryFullDetailsSelections
import com.intuit.workforcekmm.WorkforceTime.type.GraphQLString
import com.intuit.workforcekmm.WorkforceTime.type.Mutation
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_ErrorCode
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_SuccessCode
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TimeEntry
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_UpdateTimeEntryResult

public object UpdateTimeEntryMutationSelections {
    /**
     * Each updated entry selects __typename so it can be matched to the single
     * TimeTracking_TimeEntry condition before the full-details fields are applied.
     */
    private val __timeEntries: List<CompiledSelection> = listOf(
        CompiledField.Builder(
            name = "__typename",
            type = GraphQLString.type.notNull(),
        ).build(),
        CompiledFragment.Builder(
            typeCondition = "TimeTracking_TimeEntry",
            possibleTypes = listOf(
        "TimeTracking_TimeEntry"
      ),
        ).selections(TimeTrackingTimeEntryFullDetailsSelections.__root)
        .build(),
    )

    /**
     * Fields for the success branch. successCode is a required enum value. timeEntries is
     * [TimeTracking_TimeEntry!]!, so the list and every entry in it must be present.
     */
    private val __onTimeTracking_UpdateTimeEntryPayload: List<CompiledSelection> = listOf(
        CompiledField.Builder(
            name = "__typename",
            type = GraphQLString.type.notNull(),
        ).build(),
        CompiledField.Builder(
            name = "successCode",
            type = TimeTracking_SuccessCode.type.notNull(),
        ).build(),
        CompiledField.Builder(
            name = "timeEntries",
            type = TimeTracking_TimeEntry.type.notNull().list().notNull(),
        ).selections(__timeEntries)
        .build(),
    )

    /**
     * Fields for the error branch. Only errorCode is required, so handling can always branch on
     * it. message, details and subCode may each be null.
     */
    private val __onTimeTracking_UpdateTimeEntryError: List<CompiledSelection> = listOf(
        CompiledField.Builder(
            name = "__typename",
            type = GraphQLString.type.notNull(),
        ).build(),
        CompiledField.Builder(
            name = "errorCode",
            type = TimeTracking_ErrorCode.type.notNull(),
        ).build(),
        CompiledField.Builder(
            name = "message",
            type = GraphQLString.type,
        ).build(),
        CompiledField.Builder(
            name = "details",
            type = GraphQLString.type,
        ).build(),
        CompiledField.Builder(
            name = "subCode",
            type = GraphQLString.type,
        ).build(),
    )

    /**
     * Example: if __typename is "TimeTracking_UpdateTimeEntryError", only errorCode, message,
     * details and subCode apply, and the payload fragment contributes nothing. If it is
     * "TimeTracking_UpdateTimeEntryPayload", the reverse holds.
     */
    private val __timeTrackingUpdateTimeEntry: List<CompiledSelection> = listOf(
        CompiledField.Builder(
            name = "__typename",
            type = GraphQLString.type.notNull(),
        ).build(),
        CompiledFragment.Builder(
            typeCondition = "TimeTracking_UpdateTimeEntryPayload",
            possibleTypes = listOf(
        "TimeTracking_UpdateTimeEntryPayload"
      ),
        ).selections(__onTimeTracking_UpdateTimeEntryPayload)
        .build(),
        CompiledFragment.Builder(
            typeCondition = "TimeTracking_UpdateTimeEntryError",
            possibleTypes = listOf(
        "TimeTracking_UpdateTimeEntryError"
      ),
        ).selections(__onTimeTracking_UpdateTimeEntryError)
        .build(),
    )

    /**
     * The result field is nullable, so a response may contain neither branch. The single input
     * argument is bound to the input variable.
     */
    public val __root: List<CompiledSelection> = listOf(
        CompiledField.Builder(
            name = "timeTrackingUpdateTimeEntry",
            type = TimeTracking_UpdateTimeEntryResult.type,
        ).arguments(listOf(
            CompiledArgument.Builder(Mutation.__timeTrackingUpdateTimeEntry_input.name,
                CompiledVariable("input")).build(),
        )).selections(__timeTrackingUpdateTimeEntry)
        .build(),
    )
}
