/*
 * Describes, as Apollo compiled selections, which fields the delete-attachments mutation requests
 * and how its response is laid out. `__root` is the only public entry point: one mutation field
 * whose argument is bound to the operation variable "input", with
 * `__timeTrackingDeleteAttachments` nested under it. That list asks for `__typename` plus two
 * inline fragments, one for the success payload and one for the error type, and each fragment
 * points at a leaf list above. Kotlin runs object property initializers in declaration order, so
 * every private list must stay above the list that references it.
 */
package com.intuit.workforcekmm.WorkforceTime.selections

import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull
import com.intuit.workforcekmm.WorkforceTime.type.GraphQLID
import com.intuit.workforcekmm.WorkforceTime.type.GraphQLString
import com.intuit.workforcekmm.WorkforceTime.type.Mutation
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_DeleteAttachmentsResult
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_ErrorCode
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_SuccessCode

public object DeleteTimesheetAttachmentsMutationSelections {
  /**
   * Read only when `__typename` is TimeTracking_DeleteAttachmentsPayload; "deleted" is
   * `notNull().list()` with no outer `notNull`, so the list itself may be null while each ID
   * inside it is non-null.
   */
  private val __onTimeTracking_DeleteAttachmentsPayload: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "successCode", type = TimeTracking_SuccessCode.type.notNull())
    .build(), 
    CompiledField.Builder(
      name = "deleted",
      type = GraphQLID.type.notNull().list()
    )
    .build(), 
  )

  /**
   * Error branch: only `errorCode` is required, while message, details and subCode are nullable
   * strings.
   */
  private val __onTimeTracking_AttachmentsMutationError: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "errorCode", type = TimeTracking_ErrorCode.type.notNull()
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
    .build(), 
  )

  /**
   * `__typename` is requested so the parser can tell which fragment's `possibleTypes` matches; a
   * result of any other type matches neither fragment and carries only `__typename`.
   */
  private val __timeTrackingDeleteAttachments: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "__typename", type = GraphQLString.type.notNull()
    )
    .build(), 
    CompiledFragment.Builder(
      typeCondition = "TimeTracking_DeleteAttachmentsPayload",
      possibleTypes = listOf("TimeTracking_DeleteAttachmentsPayload")
    )
    .selections(__onTimeTracking_DeleteAttachmentsPayload)
    .build(), 
    CompiledFragment.Builder(
      typeCondition = "TimeTracking_AttachmentsMutationError",
      possibleTypes = listOf("TimeTracking_AttachmentsMutationError")
    )
    .selections(__onTimeTracking_AttachmentsMutationError)
    .build(), 
  )

  /**
   * The result field is nullable, and its argument name is taken from the generated `Mutation`
   * descriptor rather than a literal, so it follows that descriptor if the schema is regenerated.
   */
  public val __root: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "timeTrackingDeleteAttachments",
      type = TimeTracking_DeleteAttachmentsResult.type
    )
    .arguments(listOf(
      CompiledArgument.Builder(Mutation.__timeTrackingDeleteAttachments_input.name,
      CompiledVariable("input"))
      .build()
    ))
    .selections(__timeTrackingDeleteAttachments)
    .build()
  )
}
