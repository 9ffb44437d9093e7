/*
 * Describes one GraphQL mutation for the Apollo Kotlin runtime: it creates attachments on a
 * timesheet from a single input value. The runtime reads the operation's id, text and name from
 * the companion constants. It writes the input through the variables adapter and parses the reply
 * into the nested Data classes through the response adapter. The reply's root field is either a
 * success payload with attachments or an error carrying codes and messages.
 */
package com.intuit.workforcekmm.WorkforceTime

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.intuit.workforcekmm.WorkforceTime.adapter.CreateTimesheetAttachmentsMutation_ResponseAdapter
import com.intuit.workforcekmm.WorkforceTime.adapter.CreateTimesheetAttachmentsMutation_VariablesAdapter
import com.intuit.workforcekmm.WorkforceTime.selections.CreateTimesheetAttachmentsMutationSelections
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_CreateAttachmentsInput

/**
 * Because this is a data class, two instances are equal exactly when their inputs are equal.
 */
data class CreateTimesheetAttachmentsMutation(
  val `input`: TimeTracking_CreateAttachmentsInput,
) : Mutation<CreateTimesheetAttachmentsMutation.Data> {
  override fun id(): String = OPERATION_ID

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  /**
   * This getter always returns false.
   */
  val ignoreErrors: Boolean
    get() = false

  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters
  ) {
    // The last argument is the adapter context's setting for whether Boolean variables that equal
    // their defaults are still written.
    CreateTimesheetAttachmentsMutation_VariablesAdapter.serializeVariables(writer, this,
        customScalarAdapters, customScalarAdapters.adapterContext.serializeVariablesWithDefaultBooleanValues)
  }

  override fun adapter(): Adapter<Data> =
      CreateTimesheetAttachmentsMutation_ResponseAdapter.Data.obj()

  /**
   * Names the root "data" field of the schema's Mutation type and attaches the selection tree the
   * runtime uses to read the response.
   */
  override fun rootField(): CompiledField = CompiledField.Builder("data",
      com.intuit.workforcekmm.WorkforceTime.type.Mutation.type)
      .selections(CreateTimesheetAttachmentsMutationSelections.__root)
      .build()

  data class Data(
    val timeTrackingCreateAttachments: TimeTrackingCreateAttachments?,
  ) : Mutation.Data

  /**
   * The two nullable fields match the two inline fragments in OPERATION_DOCUMENT, and __typename
   * names the concrete type the server sent.
   */
  data class TimeTrackingCreateAttachments(
    val __typename: String,
    val onTimeTracking_CreateAttachmentsPayload: OnTimeTracking_CreateAttachmentsPayload?,
    val onTimeTracking_AttachmentsMutationError: OnTimeTracking_AttachmentsMutationError?,
  )

  data class OnTimeTracking_CreateAttachmentsPayload(
    val successCode: Any,
    val attachments: List<Attachment>?,
  )

  data class OnTimeTracking_AttachmentsMutationError(
    val errorCode: Any,
    val message: kotlin.String?,
    val details: kotlin.String?,
    val subCode: kotlin.String?,
  )

  data class Attachment(
    val id: kotlin.String,
    val timeEntryId: kotlin.String?,
    val documentId: kotlin.String?,
    val fileName: kotlin.String?,
    val fileDescription: kotlin.String?,
    val orientationDegree: Int?,
    val meta: Meta,
  )

  data class Meta(
    val createdAt: Any?,
    val updatedAt: Any?,
    val createdBy: kotlin.String?,
    val updatedBy: kotlin.String?,
  )

  companion object {
    const val OPERATION_ID: String =
        "0ad77fa6f7e46fe4beea648e9f3beaa35825406a7699c62f29b802d89d54dbea"

    /**
     * The ${'$'} sequences produce a literal dollar sign, so Kotlin doesn't read $input as a
     * string template. The getter rebuilds the string on every access.
     */
    val OPERATION_DOCUMENT: String
      get() =
        "mutation CreateTimesheetAttachments(${'$'}input: TimeTracking_CreateAttachmentsInput!) { timeTrackingCreateAttachments(input: ${'$'}input) { __typename ... on TimeTracking_CreateAttachmentsPayload { successCode attachments { id timeEntryId documentId fileName fileDescription orientationDegree meta { createdAt updatedAt createdBy updatedBy } } } ... on TimeTracking_AttachmentsMutationError { errorCode message details subCode } } }".trimIndent()

    const val OPERATION_NAME: String = "CreateTimesheetAttachments"
  }
}
