/*
 * Lists, as Apollo selection data, what the timeTrackingDeleteTimeEntry mutation reads back. The
 * result branches by __typename into a payload holding a success code and the deleted id, or an
 * error holding codes and messages. Neither branch nests any object below it, so the tree is two
 * levels deep under __root.
 */
package com.intuit.workforcekmm.WorkforceTime.selections

import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledNotNullType
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.intuit.workforcekmm.WorkforceTime.type.GraphQLID
import com.intuit.workforcekmm.WorkforceTime.type.GraphQLString
import com.intuit.workforcekmm.WorkforceTime.type.Mutation
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_DeleteTimeEntryResult
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_ErrorCode
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_SuccessCode

object DeleteTimeEntryMutationSelections {
  /**
   * __typename is selected both here and on the parent. GraphQL merges same-named selections, so
   * the reply still carries one __typename value. deleted is a single non-null ID rather than a
   * list.
   */
  private val __onTimeTracking_DeleteTimeEntryPayload: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "__typename",
      type = CompiledNotNullType(GraphQLString.type)
    )
    .build(),
    CompiledField.Builder(
      name = "successCode",
      type = CompiledNotNullType(TimeTracking_SuccessCode.type)
    )
    .build(),
    CompiledField.Builder(
      name = "deleted",
      type = CompiledNotNullType(GraphQLID.type)
    )
    .build()
  )

  /**
   * Among the error fields, only errorCode is non-null; the three strings may be missing.
   */
  private val __onTimeTracking_DeleteTimeEntryError: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "__typename",
      type = CompiledNotNullType(GraphQLString.type)
    )
    .build(),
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
   * A __typename of "TimeTracking_DeleteTimeEntryPayload" selects the success code and deleted id.
   * "TimeTracking_DeleteTimeEntryError" selects the error fields.
   */
  private val __timeTrackingDeleteTimeEntry: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "__typename",
      type = CompiledNotNullType(GraphQLString.type)
    )
    .build(),
    CompiledFragment.Builder(
      typeCondition = "TimeTracking_DeleteTimeEntryPayload",
      possibleTypes = listOf("TimeTracking_DeleteTimeEntryPayload")
    ).selections(__onTimeTracking_DeleteTimeEntryPayload)
    .build(),
    CompiledFragment.Builder(
      typeCondition = "TimeTracking_DeleteTimeEntryError",
      possibleTypes = listOf("TimeTracking_DeleteTimeEntryError")
    ).selections(__onTimeTracking_DeleteTimeEntryError)
    .build()
  )

  /**
   * The one argument is bound to the variable named input at execution time, and its name is read
   * from the Mutation type's definition.
   */
  public val __root: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "timeTrackingDeleteTimeEntry",
      type = TimeTracking_DeleteTimeEntryResult.type
    ).arguments(listOf(
      CompiledArgument.Builder(Mutation.__timeTrackingDeleteTimeEntry_input.name,
        CompiledVariable("input"))
        .build()
    ))
    .selections(__timeTrackingDeleteTimeEntry)
    .build()
  )
}
