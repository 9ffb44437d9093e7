/*
 * Describes the response shape of a paged query that lists time entries. The tree runs from __root
 * to the connection's edges, v3TotalCount and pageInfo, then to each edge's node and cursor. Each
 * node reuses the same full-details selection set as the single-entry query, so both queries
 * return entries with the same fields. Paging is driven by the afterCursor, first and input
 * variables.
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
import com.intuit.workforcekmm.WorkforceTime.type.Common_PageInfo
import com.intuit.workforcekmm.WorkforceTime.type.GraphQLBoolean
import com.intuit.workforcekmm.WorkforceTime.type.GraphQLInt
import com.intuit.workforcekmm.WorkforceTime.type.GraphQLString
import com.intuit.workforcekmm.WorkforceTime.type.Query
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TimeEntriesConnection
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TimeEntriesEdge
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TimeEntry

public object GetTimesheetsQuerySelections {
    /**
     * __typename is selected alongside the fragment so the node's runtime type can be matched to
     * the TimeTracking_TimeEntry condition. With that as the only possible type, the full-details
     * fields apply to every node.
     */
    private val __node: List<CompiledSelection> = listOf(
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
     * Both node and cursor are non-null, so every edge carries an entry and a position string.
     */
    private val __edges: List<CompiledSelection> = listOf(
        CompiledField.Builder(
            name = "node",
            type = TimeTracking_TimeEntry.type.notNull(),
        ).selections(__node)
        .build(),
        CompiledField.Builder(
            name = "cursor",
            type = GraphQLString.type.notNull(),
        ).build(),
    )

    /**
     * Only forward-paging fields are selected here; unlike the attachments query, hasPreviousPage
     * is not requested. hasNextPage is required, while both cursors may be null.
     */
    private val __pageInfo: List<CompiledSelection> = listOf(
        CompiledField.Builder(
            name = "startCursor",
            type = GraphQLString.type,
        ).build(),
        CompiledField.Builder(
            name = "endCursor",
            type = GraphQLString.type,
        ).build(),
        CompiledField.Builder(
            name = "hasNextPage",
            type = GraphQLBoolean.type.notNull(),
        ).build(),
    )

    /**
     * edges is [Edge!]!, a required list of required edges. v3TotalCount is a nullable Int, so any
     * count read from it must handle null. pageInfo is required.
     */
    private val __timeTrackingTimeEntries: List<CompiledSelection> = listOf(
        CompiledField.Builder(
            name = "edges",
            type = TimeTracking_TimeEntriesEdge.type.notNull().list().notNull(),
        ).selections(__edges)
        .build(),
        CompiledField.Builder(
            name = "v3TotalCount",
            type = GraphQLInt.type,
        ).build(),
        CompiledField.Builder(
            name = "pageInfo",
            type = Common_PageInfo.type.notNull(),
        ).selections(__pageInfo)
        .build(),
    )

    /**
     * The after argument is fed from a variable named afterCursor, not after, so the variable name
     * and the argument name differ here. Example: first = 20 and afterCursor = the previous page's
     * endCursor asks for the next page of up to 20 entries.
     */
    public val __root: List<CompiledSelection> = listOf(
        CompiledField.Builder(
            name = "timeTrackingTimeEntries",
            type = TimeTracking_TimeEntriesConnection.type,
        ).arguments(listOf(
            CompiledArgument.Builder(Query.__timeTrackingTimeEntries_after.name,
                CompiledVariable("afterCursor")).build(),
            CompiledArgument.Builder(Query.__timeTrackingTimeEntries_first.name,
                CompiledVariable("first")).build(),
            CompiledArgument.Builder(Query.__timeTrackingTimeEntries_input.name,
                CompiledVariable("input")).build(),
        )).selections(__timeTrackingTimeEntries)
        .build(),
    )
}
