/*
 * Describes the selection for a time-entries query that asks for one entry together with the total
 * count. Data flows `__root` → `__timeTrackingTimeEntries` (edges and v3TotalCount) → `__edges`
 * (node) → `__node`, and `__node` delegates the entry's fields to
 * `TimeTrackingTimeEntryFullDetailsSelections`. Because each list references the one declared
 * above it, the declaration order must be kept for object initialization to see non-null lists.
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
import com.intuit.workforcekmm.WorkforceTime.type.GraphQLInt
import com.intuit.workforcekmm.WorkforceTime.type.GraphQLString
import com.intuit.workforcekmm.WorkforceTime.type.Query
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TimeEntriesConnection
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TimeEntriesEdge
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TimeEntry

public object GetActiveTimesheetQuerySelections {
  /**
   * Entry fields are not listed here; they come from
   * `TimeTrackingTimeEntryFullDetailsSelections.__root` under a TimeTracking_TimeEntry type
   * condition, so changes to that fragment change what this query fetches.
   */
  private val __node: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "__typename", type = GraphQLString.type.notNull()
    )
    .build(), 
    CompiledFragment.Builder(
      typeCondition = "TimeTracking_TimeEntry",
      possibleTypes = listOf("TimeTracking_TimeEntry")
    )
    .selections(TimeTrackingTimeEntryFullDetailsSelections.__root)
    .build(), 
  )

  private val __edges: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "node", type = TimeTracking_TimeEntry.type.notNull()
    )
    .selections(__node)
    .build()
  )

  /**
   * `edges` is a non-null list of non-null edges, so an empty result arrives as an empty list, not
   * null; `v3TotalCount` is a nullable Int.
   */
  private val __timeTrackingTimeEntries: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "edges",
      type = TimeTracking_TimeEntriesEdge.type.notNull().list().notNull()
    )
    .selections(__edges)
    .build(), 
    CompiledField.Builder(
      name = "v3TotalCount",
      type = GraphQLInt.type
    )
    .build(), 
  )

  /**
   * `first` is the literal 1, not a variable, so callers cannot change the page size; only "input"
   * is supplied at run time.
   */
  public val __root: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "timeTrackingTimeEntries", type = TimeTracking_TimeEntriesConnection.type
    )
    .arguments(listOf(
      CompiledArgument.Builder(Query.__timeTrackingTimeEntries_first.name,
      1)
      .build(),
      CompiledArgument.Builder(Query.__timeTrackingTimeEntries_input.name,
      CompiledVariable("input"))
      .build()
    ))
    .selections(__timeTrackingTimeEntries)
    .build()
  )
}
