/*
 * Declares the response shape of timeTrackingCreateTimeEntry as nested Apollo selection lists. The
 * result splits by __typename into a payload or an error carrying codes and messages. In the
 * payload, the time entries reuse the full-details list from the fragment selections object.
 * Because the entry fields come from that shared list, changing it also changes what this mutation
 * reads.
 */
package com.intuit.workforcekmm.WorkforceTime.selections

import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledListType
import com.apollographql.apollo3.api.CompiledNotNullType
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.intuit.workforcekmm.WorkforceTime.fragment.selections.TimeTrackingTimeEntryFullDetailsSelections
import com.intuit.workforcekmm.WorkforceTime.type.GraphQLString
import com.intuit.workforcekmm.WorkforceTime.type.Mutation
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_CreateTimeEntryResult
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_ErrorCode
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_SuccessCode
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TimeEntry

object CreateTimesheetMutationSelections {
  /**
   * Each entry's fields come from TimeTrackingTimeEntryFullDetailsSelections.__root, applied as a
   * fragment on TimeTracking_TimeEntry next to __typename. That object is read while this one
   * initializes.
   */
  private val __timeEntries: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "__typename",
      type = CompiledNotNullType(GraphQLString.type)
    )
    .build(),
    CompiledFragment.Builder(
      typeCondition = "TimeTracking_TimeEntry",
      possibleTypes = listOf("TimeTracking_TimeEntry")
    ).selections(TimeTrackingTimeEntryFullDetailsSelections.__root)
    .build()
  )

  /**
   * timeEntries is non-null at both levels: the list must be present and no entry may be null.
   * This is stricter than the nullable lists in the location-point and attachment mutations.
   */
  private val __onTimeTracking_CreateTimeEntryPayload: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "timeEntries",
      type = CompiledNotNullType(CompiledListType(CompiledNotNullType(TimeTracking_TimeEntry.type)))
    ).selections(__timeEntries)
    .build(),
    CompiledField.Builder(
      name = "successCode",
      type = CompiledNotNullType(TimeTracking_SuccessCode.type)
    )
    .build()
  )

  /**
   * Only errorCode is required; message, details and subCode may be null.
   */
  private val __onTimeTracking_CreateTimeEntryError: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "errorCode",
      type = CompiledNotNullType(TimeTracking_ErrorCode.type)
    )
    .build(),
    CompiledField.Builder(
      name = "message",
      type = GraphQLString.type
    )
    .build(),
    CompiledField.Builder(
      name = "details",
      type = GraphQLString.type
    )
    .build(),
    CompiledField.Builder(
      name = "subCode",
      type = GraphQLString.type
    )
    .build()
  )

  /**
   * With __typename "TimeTracking_CreateTimeEntryPayload", the entries and successCode are read.
   * With "TimeTracking_CreateTimeEntryError", only the error fields are read.
   */
  private val __timeTrackingCreateTimeEntry: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "__typename",
      type = CompiledNotNullType(GraphQLString.type)
    )
    .build(),
    CompiledFragment.Builder(
      typeCondition = "TimeTracking_CreateTimeEntryPayload",
      possibleTypes = listOf("TimeTracking_CreateTimeEntryPayload")
    ).selections(__onTimeTracking_CreateTimeEntryPayload)
    .build(),
    CompiledFragment.Builder(
      typeCondition = "TimeTracking_CreateTimeEntryError",
      possibleTypes = listOf("TimeTracking_CreateTimeEntryError")
    ).selections(__onTimeTracking_CreateTimeEntryError)
    .build()
  )

  /**
   * The operation variable input supplies the one argument, whose name is taken from the Mutation
   * type's definition rather than a literal.
   */
  public val __root: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "timeTrackingCreateTimeEntry",
      type = TimeTracking_CreateTimeEntryResult.type
    ).arguments(listOf(
      CompiledArgument.Builder(Mutation.__timeTrackingCreateTimeEntry_input.name,
        CompiledVariable("input"))
        .build()
    ))
    .selections(__timeTrackingCreateTimeEntry)
    .build()
  )
}
