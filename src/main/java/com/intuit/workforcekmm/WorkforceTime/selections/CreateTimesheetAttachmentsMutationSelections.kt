/*
 * Describes, as Apollo selection data, what the timeTrackingCreateAttachments mutation reads back.
 * __root holds the mutation field, bound to the input variable. Its result branches by __typename
 * into a payload, listing each created attachment with its audit meta, or an error carrying codes
 * and messages. Lists are declared leaves first, because each one is built from lists already
 * initialized above it.
 */
package com.intuit.workforcekmm.WorkforceTime.selections

import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledListType
import com.apollographql.apollo3.api.CompiledNotNullType
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.intuit.workforcekmm.WorkforceTime.type.DateTime
import com.intuit.workforcekmm.WorkforceTime.type.GraphQLID
import com.intuit.workforcekmm.WorkforceTime.type.GraphQLInt
import com.intuit.workforcekmm.WorkforceTime.type.GraphQLString
import com.intuit.workforcekmm.WorkforceTime.type.Mutation
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_AttachmentInfo
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_AttachmentMetaData
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_CreateAttachmentsResult
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_ErrorCode
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_SuccessCode

object CreateTimesheetAttachmentsMutationSelections {
  /**
   * All four audit fields are nullable, though meta itself is required on each attachment.
   */
  private val __meta: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "createdAt",
      type = DateTime.type
    )
    .build(),
    CompiledField.Builder(
      name = "updatedAt",
      type = DateTime.type
    )
    .build(),
    CompiledField.Builder(
      name = "createdBy",
      type = GraphQLString.type
    )
    .build(),
    CompiledField.Builder(
      name = "updatedBy",
      type = GraphQLString.type
    )
    .build()
  )

  /**
   * Only id and meta are non-null. timeEntryId, documentId, fileName, fileDescription and the Int
   * orientationDegree may each come back null.
   */
  private val __attachments: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "id",
      type = CompiledNotNullType(GraphQLID.type)
    )
    .build(),
    CompiledField.Builder(
      name = "timeEntryId",
      type = GraphQLID.type
    )
    .build(),
    CompiledField.Builder(
      name = "documentId",
      type = GraphQLString.type
    )
    .build(),
    CompiledField.Builder(
      name = "fileName",
      type = GraphQLString.type
    )
    .build(),
    CompiledField.Builder(
      name = "fileDescription",
      type = GraphQLString.type
    )
    .build(),
    CompiledField.Builder(
      name = "orientationDegree",
      type = GraphQLInt.type
    )
    .build(),
    CompiledField.Builder(
      name = "meta",
      type = CompiledNotNullType(TimeTracking_AttachmentMetaData.type)
    ).selections(__meta)
    .build()
  )

  /**
   * attachments is a nullable list of non-null items, so a success reply may omit the list but may
   * not hold null entries. successCode is always required.
   */
  private val __onTimeTracking_CreateAttachmentsPayload: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "successCode",
      type = CompiledNotNullType(TimeTracking_SuccessCode.type)
    )
    .build(),
    CompiledField.Builder(
      name = "attachments",
      type = CompiledListType(CompiledNotNullType(TimeTracking_AttachmentInfo.type))
    ).selections(__attachments)
    .build()
  )

  /**
   * The error type here is TimeTracking_AttachmentsMutationError, not a name built from this
   * mutation, and only errorCode is guaranteed.
   */
  private val __onTimeTracking_AttachmentsMutationError: List<CompiledSelection> = listOf(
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
   * __typename picks the branch. "TimeTracking_CreateAttachmentsPayload" reads successCode and
   * attachments, and "TimeTracking_AttachmentsMutationError" reads the error fields. Each fragment
   * lists one possible type, so any other typename matches neither.
   */
  private val __timeTrackingCreateAttachments: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "__typename",
      type = CompiledNotNullType(GraphQLString.type)
    )
    .build(),
    CompiledFragment.Builder(
      typeCondition = "TimeTracking_CreateAttachmentsPayload",
      possibleTypes = listOf("TimeTracking_CreateAttachmentsPayload")
    ).selections(__onTimeTracking_CreateAttachmentsPayload)
    .build(),
    CompiledFragment.Builder(
      typeCondition = "TimeTracking_AttachmentsMutationError",
      possibleTypes = listOf("TimeTracking_AttachmentsMutationError")
    ).selections(__onTimeTracking_AttachmentsMutationError)
    .build()
  )

  /**
   * The single argument's name is read from the Mutation type's definition, and its value comes
   * from the operation variable named input. Every other list in this object feeds into this one.
   */
  public val __root: List<CompiledSelection> = listOf(
    CompiledField.Builder(
      name = "timeTrackingCreateAttachments",
      type = TimeTracking_CreateAttachmentsResult.type
    ).arguments(listOf(
      CompiledArgument.Builder(Mutation.__timeTrackingCreateAttachments_input.name,
        CompiledVariable("input"))
        .build()
    ))
    .selections(__timeTrackingCreateAttachments)
    .build()
  )
}
