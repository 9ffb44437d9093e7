/*
 * Describes the GraphQL mutation that deletes timesheet attachments, in the form the Apollo Kotlin
 * runtime consumes. The constructor's input is written out as the $input variable by
 * serializeVariables. The reply is read into Data by the response adapter. The result field is
 * nullable and carries two nullable fragment fields, one per `... on` branch of the document: a
 * success payload and an error object.
 */
package com.intuit.workforcekmm.WorkforceTime

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.intuit.workforcekmm.WorkforceTime.adapter.DeleteTimesheetAttachmentsMutation_ResponseAdapter
import com.intuit.workforcekmm.WorkforceTime.adapter.DeleteTimesheetAttachmentsMutation_VariablesAdapter
import com.intuit.workforcekmm.WorkforceTime.selections.DeleteTimesheetAttachmentsMutationSelections
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_DeleteAttachmentsInput
import com.intuit.workforcekmm.WorkforceTime.type.Mutation as WorkforceTimeMutation

data class DeleteTimesheetAttachmentsMutation(
  val input: TimeTracking_DeleteAttachmentsInput,
) : Mutation<DeleteTimesheetAttachmentsMutation.Data> {
  /**
   * Declared in the body rather than the constructor, so equals, hashCode and copy ignore it, and
   * it is always false.
   */
  val ignoreErrors: Boolean = false

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  override fun id(): String = OPERATION_ID

  override fun adapter(): Adapter<Data> = DeleteTimesheetAttachmentsMutation_ResponseAdapter.Data.obj()

  /**
   * The root is named data and typed as the schema's Mutation type, with its selection tree taken
   * from the generated selections object.
   */
  override fun rootField(): CompiledField {
    return CompiledField.Builder(
      name = "data", 
      type = WorkforceTimeMutation.type
    ) 
      .selections(DeleteTimesheetAttachmentsMutationSelections.__root)
      .build()
  }

  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters
  ) {
    // The adapter context's flag decides whether boolean variables with default values are
    // written.
    DeleteTimesheetAttachmentsMutation_VariablesAdapter.serializeVariables(writer, this,
        customScalarAdapters, customScalarAdapters.adapterContext.serializeVariablesWithDefaultBooleanValues)
  }

  public data class Data(
    public val timeTrackingDeleteAttachments: TimeTrackingDeleteAttachments?,
  ) : Mutation.Data

  public data class TimeTrackingDeleteAttachments(
    public val __typename: String,
    public val onTimeTracking_DeleteAttachmentsPayload: OnTimeTracking_DeleteAttachmentsPayload?,
    public val onTimeTracking_AttachmentsMutationError: OnTimeTracking_AttachmentsMutationError?,
  )

  /**
   * The deleted list itself, and each entry in it, may be null.
   */
  public data class OnTimeTracking_DeleteAttachmentsPayload(
    public val successCode: Any,
    public val deleted: List<String?>?,
  )

  /**
   * Only errorCode is non-null; message, details and subCode may each be absent.
   */
  public data class OnTimeTracking_AttachmentsMutationError(
    public val errorCode: Any,
    public val message: String?,
    public val details: String?,
    public val subCode: String?,
  )

  public companion object {
    public const val OPERATION_ID: String =
        "2dee7147a90ac44ef7765eb0f4b4413c4129bf8001899cfb2f2be39bad3d0fb4"

    public const val OPERATION_NAME: String = "DeleteTimesheetAttachments"

    /**
     * A getter rebuilds the string on each access; each ${'$'} writes a literal dollar sign so
     * Kotlin does not read $input as a template.
     */
    public val OPERATION_DOCUMENT: String
      get() = "mutation DeleteTimesheetAttachments(${'$'}input: TimeTracking_DeleteAttachmentsInput!) { timeTrackingDeleteAttachments(input: ${'$'}input) { __typename ... on TimeTracking_DeleteAttachmentsPayload { successCode deleted } ... on TimeTracking_AttachmentsMutationError { errorCode message details subCode } } }"
  }
}
