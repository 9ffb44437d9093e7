/*
 * Converts the response of the create-attachments mutation between JSON and its model classes.
 * Data reads the one root field. TimeTrackingCreateAttachments reads __typename, then rewinds and
 * parses the same object again with each fragment adapter whose type condition matches. The
 * fragments are OnTimeTracking_CreateAttachmentsPayload for success and
 * OnTimeTracking_AttachmentsMutationError for errors. The payload holds a list of Attachment
 * objects, and each Attachment holds one Meta. Every fromJson treats a missing optional field as
 * null but fails through missingField on a missing required one. Each toJson writes every field
 * back, including nulls.
 */
package com.intuit.workforcekmm.WorkforceTime.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.AnyAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableAnyAdapter
import com.apollographql.apollo3.api.NullableIntAdapter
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
import com.intuit.workforcekmm.WorkforceTime.CreateTimesheetAttachmentsMutation

public object CreateTimesheetAttachmentsMutation_ResponseAdapter {
  /**
   * Root adapter. Its only listed field, timeTrackingCreateAttachments, may be absent or JSON
   * null; in either case the Data holds null.
   */
  public object Data : Adapter<CreateTimesheetAttachmentsMutation.Data> {
    public val RESPONSE_NAMES: List<String> = listOf(
      "timeTrackingCreateAttachments"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        CreateTimesheetAttachmentsMutation.Data {
      var timeTrackingCreateAttachments:
          CreateTimesheetAttachmentsMutation.TimeTrackingCreateAttachments? = null
      // selectName gives the index of the current name in RESPONSE_NAMES. The loop ends on the
      // first result that is not a listed index.
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj(true) buffers the whole object before it is parsed. That buffer is what lets
          // TimeTrackingCreateAttachments.fromJson call reader.rewind() and read the object once
          // per matching fragment.
          0 -> timeTrackingCreateAttachments =
              TimeTrackingCreateAttachments.obj(true).nullable().fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }
      return CreateTimesheetAttachmentsMutation.Data(
        timeTrackingCreateAttachments
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: CreateTimesheetAttachmentsMutation.Data,
    ) {
      writer.name("timeTrackingCreateAttachments")
      // The same buffered, nullable wrapper is used on write, so a null field is written as JSON
      // null and a non-null one is written as an object.
      TimeTrackingCreateAttachments.obj(true).nullable().toJson(writer, customScalarAdapters,
          value.timeTrackingCreateAttachments)
    }
  }

  /**
   * Polymorphic field adapter: __typename decides which fragment models are filled, and the
   * fragment fields share one JSON object with __typename.
   */
  public object TimeTrackingCreateAttachments :
      Adapter<CreateTimesheetAttachmentsMutation.TimeTrackingCreateAttachments> {
    public val RESPONSE_NAMES: List<String> = listOf(
      "__typename"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        CreateTimesheetAttachmentsMutation.TimeTrackingCreateAttachments {
      // __typename is the only name read in the first pass; the fragment fields are read later,
      // after rewinds.
      var __typename: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Without __typename no type condition can be evaluated, so parsing stops with an exception
      // rather than returning an object with no fragment.
      if (__typename == null) {
        throw IllegalStateException("__typename was not found")
      }
      // Evaluated against __typename. For example, __typename
      // "TimeTracking_CreateAttachmentsPayload" makes this true and the error check below false,
      // so only the payload fragment is non-null. A type named in neither condition leaves both
      // fragments null.
      val onTimeTracking_CreateAttachmentsPayload =
          if(possibleTypes("TimeTracking_CreateAttachmentsPayload").evaluate(
           customScalarAdapters.adapterContext.variables(), __typename,
          customScalarAdapters.adapterContext, null)) {
        // Goes back to the start of the buffered object, since the first pass has already consumed
        // __typename.
        reader.rewind()
        OnTimeTracking_CreateAttachmentsPayload.fromJson(reader, customScalarAdapters)
      } else {
        null
      }
      val onTimeTracking_AttachmentsMutationError =
          if(possibleTypes("TimeTracking_AttachmentsMutationError").evaluate(
           customScalarAdapters.adapterContext.variables(), __typename,
          customScalarAdapters.adapterContext, null)) {
        // A second rewind is needed because the payload pass, if it ran, has moved the reader past
        // the fields.
        reader.rewind()
        OnTimeTracking_AttachmentsMutationError.fromJson(reader, customScalarAdapters)
      } else {
        null
      }
      return CreateTimesheetAttachmentsMutation.TimeTrackingCreateAttachments(
        __typename,
          onTimeTracking_CreateAttachmentsPayload,
          onTimeTracking_AttachmentsMutationError)
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: CreateTimesheetAttachmentsMutation.TimeTrackingCreateAttachments,
    ) {
      writer.name("__typename")
      // The On* adapters below are called without obj(), so their field names are written straight
      // into the object that already holds __typename.
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      if (value.onTimeTracking_CreateAttachmentsPayload != null) {
        OnTimeTracking_CreateAttachmentsPayload.toJson(writer, customScalarAdapters, value.onTimeTracking_CreateAttachmentsPayload)
      }
      if (value.onTimeTracking_AttachmentsMutationError != null) {
        OnTimeTracking_AttachmentsMutationError.toJson(writer, customScalarAdapters, value.onTimeTracking_AttachmentsMutationError)
      }
    }
  }

  /**
   * Success fragment. successCode is required and is kept as an untyped value through AnyAdapter,
   * while attachments is optional.
   */
  public object OnTimeTracking_CreateAttachmentsPayload :
      Adapter<CreateTimesheetAttachmentsMutation.OnTimeTracking_CreateAttachmentsPayload> {
    public val RESPONSE_NAMES: List<String> = listOf(
      "successCode",
      "attachments"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        CreateTimesheetAttachmentsMutation.OnTimeTracking_CreateAttachmentsPayload {
      var successCode: Any? = null
      var attachments: List<CreateTimesheetAttachmentsMutation.Attachment>? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> successCode = AnyAdapter.fromJson(reader, customScalarAdapters)
          // A null or absent list gives null, but every element inside a present list must be a
          // non-null Attachment object.
          1 -> attachments = Attachment.obj().list().nullable()
              .fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // missingField throws when successCode was never set. A JSON null would also leave the
      // variable null and fail here, because AnyAdapter is not wrapped as nullable.
      return CreateTimesheetAttachmentsMutation.OnTimeTracking_CreateAttachmentsPayload(
          successCode = successCode ?: missingField(reader, "successCode"),
          attachments = attachments
          )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: CreateTimesheetAttachmentsMutation.OnTimeTracking_CreateAttachmentsPayload,
    ) {
      writer.name("successCode")
      // successCode is required, so it is always written; attachments goes out as JSON null when
      // the list is null.
      AnyAdapter.toJson(writer, customScalarAdapters, value.successCode)
      writer.name("attachments")
      Attachment.obj().list().nullable().toJson(writer,
          customScalarAdapters, value.attachments)
    }
  }

  /**
   * Error fragment. errorCode is required and untyped; message, details and subCode are optional
   * strings.
   */
  public object OnTimeTracking_AttachmentsMutationError :
      Adapter<CreateTimesheetAttachmentsMutation.OnTimeTracking_AttachmentsMutationError> {
    public val RESPONSE_NAMES: List<String> = listOf(
      "errorCode",
      "message",
      "details",
      "subCode"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        CreateTimesheetAttachmentsMutation.OnTimeTracking_AttachmentsMutationError {
      var errorCode: Any? = null
      var message: String? = null
      var details: String? = null
      var subCode: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> errorCode = AnyAdapter.fromJson(reader, customScalarAdapters)
          1 -> message = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> details = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          3 -> subCode = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Only errorCode is checked; the three string fields stay null when absent.
      return CreateTimesheetAttachmentsMutation.OnTimeTracking_AttachmentsMutationError(
          errorCode = errorCode ?: missingField(reader, "errorCode"),
          message = message,
          details = details,
          subCode = subCode
          )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: CreateTimesheetAttachmentsMutation.OnTimeTracking_AttachmentsMutationError,
    ) {
      writer.name("errorCode")
      // All four names are always written, with JSON null for missing strings, so output has the
      // same keys no matter which fields were set.
      AnyAdapter.toJson(writer, customScalarAdapters, value.errorCode)
      writer.name("message")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.message)
      writer.name("details")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.details)
      writer.name("subCode")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.subCode)
    }
  }

  /**
   * One attachment record. id and meta are required; the other five fields are optional.
   */
  public object Attachment : Adapter<CreateTimesheetAttachmentsMutation.Attachment> {
    public val RESPONSE_NAMES: List<String> = listOf(
      "id",
      "timeEntryId",
      "documentId",
      "fileName",
      "fileDescription",
      "orientationDegree",
      "meta"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        CreateTimesheetAttachmentsMutation.Attachment {
      var id: String? = null
      var timeEntryId: String? = null
      var documentId: String? = null
      var fileName: String? = null
      var fileDescription: String? = null
      var orientationDegree: Int? = null
      var meta: CreateTimesheetAttachmentsMutation.Meta? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> timeEntryId = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> documentId = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          3 -> fileName = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          4 -> fileDescription = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          // orientationDegree is read as an optional integer; it is not checked against any range.
          5 -> orientationDegree = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          // meta is a nested object without a nullable wrapper, so a JSON null there does not
          // parse as an absent meta.
          6 -> meta = Meta.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Absent id or meta makes missingField throw, so a partial attachment is never built.
      return CreateTimesheetAttachmentsMutation.Attachment(
          id = id ?: missingField(reader, "id"),
          timeEntryId = timeEntryId,
          documentId = documentId,
          fileName = fileName,
          fileDescription = fileDescription,
          orientationDegree = orientationDegree,
          meta = meta ?: missingField(reader, "meta")
          )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: CreateTimesheetAttachmentsMutation.Attachment,
    ) {
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)
      writer.name("timeEntryId")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.timeEntryId)
      writer.name("documentId")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.documentId)
      writer.name("fileName")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.fileName)
      writer.name("fileDescription")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.fileDescription)
      writer.name("orientationDegree")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.orientationDegree)
      writer.name("meta")
      // meta is non-null in the model, so it is always written as a nested object.
      Meta.obj().toJson(writer, customScalarAdapters, value.meta)
    }
  }

  /**
   * Audit data for an attachment. createdAt and updatedAt are untyped values through
   * NullableAnyAdapter; createdBy and updatedBy are optional strings.
   */
  public object Meta : Adapter<CreateTimesheetAttachmentsMutation.Meta> {
    public val RESPONSE_NAMES: List<String> = listOf(
      "createdAt",
      "updatedAt",
      "createdBy",
      "updatedBy"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        CreateTimesheetAttachmentsMutation.Meta {
      var createdAt: Any? = null
      var updatedAt: Any? = null
      var createdBy: String? = null
      var updatedBy: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> createdAt = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
          1 -> updatedAt = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
          2 -> createdBy = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          3 -> updatedBy = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // No field here is required, so an empty JSON object gives a Meta with all four fields null.
      return CreateTimesheetAttachmentsMutation.Meta(
          createdAt = createdAt,
          updatedAt = updatedAt,
          createdBy = createdBy,
          updatedBy = updatedBy
          )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: CreateTimesheetAttachmentsMutation.Meta,
    ) {
      // Each field is written even when null, keeping all four keys in the output.
      writer.name("createdAt")
      NullableAnyAdapter.toJson(writer, customScalarAdapters, value.createdAt)
      writer.name("updatedAt")
      NullableAnyAdapter.toJson(writer, customScalarAdapters, value.updatedAt)
      writer.name("createdBy")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.createdBy)
      writer.name("updatedBy")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.updatedBy)
    }
  }
}
