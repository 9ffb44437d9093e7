/*
 * Describes the response shape of a query that fetches a single time entry using one input
 * variable. __root selects the nullable timeTrackingTimeEntry field and nests
 * __timeTrackingTimeEntry. That list requests __typename and then the selection set from
 * TimeTrackingTimeEntryFullDetailsSelections.
 */
package com.intuit.workforcekmm.WorkforceTime.selections

import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.notNull
import com.intuit.workforcekmm.WorkforceTime.fragment.selections.TimeTrackingTimeEntryFullDetailsSelections
import com.intuit.workforcekmm.WorkforceTime.type.GraphQLString
import com.intuit.workforcekmm.WorkforceTime.type.Query
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TimeEntry

public object GetTimesheetQuerySelections {
    /**
     * __typename is selected beside the fragment so the object's runtime type can be checked
     * against the type condition. Since TimeTracking_TimeEntry is the only possible type, the
     * fragment's fields apply whenever an entry is returned.
     */
    private val __timeTrackingTimeEntry: List<CompiledSelection> = listOf(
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
     * The whole input argument is taken from the single input variable. The field's type is
     * nullable, so the response may hold null in place of the entry.
     */
    public val __root: List<CompiledSelection> = listOf(
        CompiledField.Builder(
            name = "timeTrackingTimeEntry",
            type = TimeTracking_TimeEntry.type,
        ).arguments(listOf(
            CompiledArgument.Builder(Query.__timeTrackingTimeEntry_input.name,
                CompiledVariable("input")).build(),
        )).selections(__timeTrackingTimeEntry)
        .build(),
    )
}
