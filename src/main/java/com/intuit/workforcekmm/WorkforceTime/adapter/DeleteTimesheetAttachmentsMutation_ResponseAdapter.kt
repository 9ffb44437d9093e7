/*
 * Converts the JSON response of the delete-timesheet-attachments mutation to and from its Kotlin
 * model objects, with one adapter object per model type. Data reads the single top-level field and
 * passes its object to TimeTrackingDeleteAttachments. That adapter is buffered, so it can read
 * __typename first and then rewind to re-read the same object through whichever type-specific
 * adapter the typename matches. Each fromJson loops on selectName, so field order in the JSON does
 * not matter, and each toJson writes fields in RESPONSE_NAMES order.
 */
package com.intuit.workforcekmm.WorkforceTime.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.AnyAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.evaluate
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.missingField
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.possibleTypes
import com.intuit.workforcekmm.WorkforceTime.DeleteTimesheetAttachmentsMutation

/**
 * TimeTrackingDeleteAttachments relies on the two On adapters below, and Data relies on
 * TimeTrackingDeleteAttachments.
 */
public object DeleteTimesheetAttachmentsMutation_ResponseAdapter {
  public object Data : Adapter<DeleteTimesheetAttachmentsMutation.Data> {
    /**
     * The position of each name in this list is the index selectName returns, which the when
     * branches in fromJson match on, so reordering the list would misroute the fields.
     */
    public val RESPONSE_NAMES: List<String> = listOf("timeTrackingDeleteAttachments")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        DeleteTimesheetAttachmentsMutation.Data {
      var _timeTrackingDeleteAttachments: DeleteTimesheetAttachmentsMutation.TimeTrackingDeleteAttachments? =
          null

      // The loop ends when selectName returns an index outside the listed ones, meaning no further
      // recognised name is left; an absent field leaves the variable null, which Data accepts.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj(true) buffers the nested object so that TimeTrackingDeleteAttachments can rewind
          // over it, and nullable() turns a JSON null into a null field instead of a failure.
          0 -> _timeTrackingDeleteAttachments =
              TimeTrackingDeleteAttachments.obj(true).nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return DeleteTimesheetAttachmentsMutation.Data(_timeTrackingDeleteAttachments)
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: DeleteTimesheetAttachmentsMutation.Data,
    ) {
      writer.name("timeTrackingDeleteAttachments")
      // Writes JSON null when the field is null, otherwise the nested object through the same
      // wrapped adapter used for reading.
      TimeTrackingDeleteAttachments.obj(true).nullable().toJson(writer, customScalarAdapters,
          value.timeTrackingDeleteAttachments)
    }
  }

  public object OnTimeTracking_AttachmentsMutationError :
      Adapter<DeleteTimesheetAttachmentsMutation.OnTimeTracking_AttachmentsMutationError> {
    /**
     * Of these four names only errorCode is required; the other three may be absent or null.
     */
    public val RESPONSE_NAMES: List<String> = listOf("errorCode", "message", "details", "subCode")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        DeleteTimesheetAttachmentsMutation.OnTimeTracking_AttachmentsMutationError {
      var _errorCode: Any? = null
      var _message: String? = null
      var _details: String? = null
      var _subCode: String? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // AnyAdapter keeps errorCode as whatever JSON value arrives (string, number, map or
          // list), matching its declared type Any.
          0 -> _errorCode = AnyAdapter.fromJson(reader, customScalarAdapters)
          // message, details and subCode are nullable, so an absent key and a JSON null both leave
          // null.
          1 -> _message = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> _details = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          3 -> _subCode = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // missingField throws if errorCode is still null after the loop, so an error object without
      // a code fails the whole parse.
      return DeleteTimesheetAttachmentsMutation.OnTimeTracking_AttachmentsMutationError(
          errorCode = _errorCode ?: missingField(reader, "errorCode"),
          message = _message,
          details = _details,
          subCode = _subCode
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: DeleteTimesheetAttachmentsMutation.OnTimeTracking_AttachmentsMutationError,
    ) {
      writer.name("errorCode")
      AnyAdapter.toJson(writer, customScalarAdapters, value.errorCode)

      writer.name("message")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.message)

      writer.name("details")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.details)

      writer.name("subCode")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.subCode)
    }
  }

  public object OnTimeTracking_DeleteAttachmentsPayload :
      Adapter<DeleteTimesheetAttachmentsMutation.OnTimeTracking_DeleteAttachmentsPayload> {
    /**
     * successCode is required, and deleted is an optional array of strings.
     */
    public val RESPONSE_NAMES: List<String> = listOf("successCode", "deleted")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        DeleteTimesheetAttachmentsMutation.OnTimeTracking_DeleteAttachmentsPayload {
      var _successCode: Any? = null
      var _deleted: List<String>? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _successCode = AnyAdapter.fromJson(reader, customScalarAdapters)
          // list() reads a JSON array of strings, and the outer nullable() lets the whole array be
          // null.
          1 -> _deleted = StringAdapter.list().nullable().fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }
      // Same rule as the error type: a missing successCode throws instead of producing a partial
      // payload.
      return DeleteTimesheetAttachmentsMutation.OnTimeTracking_DeleteAttachmentsPayload(
          successCode = _successCode ?: missingField(reader, "successCode"),
          deleted = _deleted
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: DeleteTimesheetAttachmentsMutation.OnTimeTracking_DeleteAttachmentsPayload,
    ) {
      writer.name("successCode")
      AnyAdapter.toJson(writer, customScalarAdapters, value.successCode)

      writer.name("deleted")
      // Writes null for an absent list, otherwise each element as a JSON string.
      NullableStringAdapter.list().nullable().toJson(writer, customScalarAdapters,
          value.deleted)
    }
  }

  public object TimeTrackingDeleteAttachments :
      Adapter<DeleteTimesheetAttachmentsMutation.TimeTrackingDeleteAttachments> {
    /**
     * Only __typename is read directly; the payload and error fields are read by the type-specific
     * adapters after a rewind.
     */
    public val RESPONSE_NAMES: List<String> = listOf("__typename")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        DeleteTimesheetAttachmentsMutation.TimeTrackingDeleteAttachments {
      var __typename: String? = null
      var _onTimeTracking_DeleteAttachmentsPayload:
          DeleteTimesheetAttachmentsMutation.OnTimeTracking_DeleteAttachmentsPayload? = null
      var _onTimeTracking_AttachmentsMutationError:
          DeleteTimesheetAttachmentsMutation.OnTimeTracking_AttachmentsMutationError? = null

      // The first pass picks up only __typename, and selectName skips every other name in the
      // object.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // check throws an IllegalStateException when the object has no __typename, because the type
      // dispatch below cannot work without it.
      check(__typename != null) {
        "__typename was not found"
      }
      // evaluate is true when __typename is the listed type; for example
      // "TimeTracking_DeleteAttachmentsPayload" fills the payload field and leaves the error field
      // null.
      if (possibleTypes("TimeTracking_DeleteAttachmentsPayload").evaluate(customScalarAdapters.adapterContext.variables(),
          __typename, customScalarAdapters.adapterContext, null)) {
        // rewind moves the reader back to the start of this object, which works only because Data
        // wraps this adapter with obj(true); the payload adapter then reads its own fields from
        // that same object.
        reader.rewind()
        _onTimeTracking_DeleteAttachmentsPayload =
            OnTimeTracking_DeleteAttachmentsPayload.fromJson(reader, customScalarAdapters)
      }

      // This is checked on its own rather than as an else, so a typename that matches neither type
      // leaves both fields null and the result holds only __typename.
      if (possibleTypes("TimeTracking_AttachmentsMutationError").evaluate(customScalarAdapters.adapterContext.variables(),
          __typename, customScalarAdapters.adapterContext, null)) {
        reader.rewind()
        _onTimeTracking_AttachmentsMutationError =
            OnTimeTracking_AttachmentsMutationError.fromJson(reader, customScalarAdapters)
      }
      return DeleteTimesheetAttachmentsMutation.TimeTrackingDeleteAttachments(
          __typename = __typename,
          onTimeTracking_DeleteAttachmentsPayload = _onTimeTracking_DeleteAttachmentsPayload,
          onTimeTracking_AttachmentsMutationError = _onTimeTracking_AttachmentsMutationError
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: DeleteTimesheetAttachmentsMutation.TimeTrackingDeleteAttachments,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

      // The type-specific adapters write their fields straight into the current object without
      // opening a new one, so the output is one flat object: __typename followed by the fields of
      // whichever variant is non-null.
      if (value.onTimeTracking_DeleteAttachmentsPayload != null) {
        OnTimeTracking_DeleteAttachmentsPayload.toJson(writer, customScalarAdapters,
            value.onTimeTracking_DeleteAttachmentsPayload)
      }
      if (value.onTimeTracking_AttachmentsMutationError != null) {
        OnTimeTracking_AttachmentsMutationError.toJson(writer, customScalarAdapters,
            value.onTimeTracking_AttachmentsMutationError)
      }
    }
  }
}
