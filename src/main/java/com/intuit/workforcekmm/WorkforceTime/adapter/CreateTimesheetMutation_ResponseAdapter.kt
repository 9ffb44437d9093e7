/*
 * Converts the JSON response of the create-timesheet mutation to and from the generated
 * CreateTimesheetMutation model types. Each nested object has its own adapter, and parsing runs
 * from Data down through TimeTrackingCreateTimeEntry into one of two inline-fragment adapters, the
 * payload or the error. The payload adapter then reads a list of TimeEntry objects, each of which
 * hands its fields to a shared fragment adapter. The adapters rely on buffered readers, because
 * several of them read __typename first and then rewind to read the same object again.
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
import com.intuit.workforcekmm.WorkforceTime.CreateTimesheetMutation
import com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetailsImpl_ResponseAdapter

object CreateTimesheetMutation_ResponseAdapter {
  object Data : Adapter<CreateTimesheetMutation.Data> {
    /**
     * The index of each name here is the branch number matched in fromJson, so reordering the list
     * changes which field gets which value.
     */
    val RESPONSE_NAMES: List<String> = listOf("timeTrackingCreateTimeEntry")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        CreateTimesheetMutation.Data {
      var _timeTrackingCreateTimeEntry: CreateTimesheetMutation.TimeTrackingCreateTimeEntry? =
          null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj(true) buffers the nested object, which lets the TimeTrackingCreateTimeEntry
          // adapter rewind the reader after it has read __typename; nullable() maps a JSON null to
          // a null property.
          0 -> _timeTrackingCreateTimeEntry =
              TimeTrackingCreateTimeEntry.obj(true).nullable().fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }
      return CreateTimesheetMutation.Data(
        timeTrackingCreateTimeEntry = _timeTrackingCreateTimeEntry
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: CreateTimesheetMutation.Data,
    ) {
      writer.name("timeTrackingCreateTimeEntry")
      // A null value is written as a JSON null under the same key rather than leaving the key out.
      TimeTrackingCreateTimeEntry.obj(true).nullable().toJson(writer,
          customScalarAdapters, value.timeTrackingCreateTimeEntry)
    }
  }

  object TimeTrackingCreateTimeEntry : Adapter<CreateTimesheetMutation.TimeTrackingCreateTimeEntry>
      {
    val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        CreateTimesheetMutation.TimeTrackingCreateTimeEntry {
      var __typename: String? = null
      var onTimeTracking_CreateTimeEntryPayload:
          CreateTimesheetMutation.OnTimeTracking_CreateTimeEntryPayload? = null
      var onTimeTracking_CreateTimeEntryError:
          CreateTimesheetMutation.OnTimeTracking_CreateTimeEntryError? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // __typename is required to choose a fragment, so a response without it fails here with
      // IllegalStateException.
      check(__typename != null) {
        "__typename was not found"
      }
      // Each fragment is tested on its own, so a typename matching neither type leaves both
      // fragment properties null. For example, "TimeTracking_CreateTimeEntryError" fills only the
      // error property.
      if (possibleTypes("TimeTracking_CreateTimeEntryPayload").evaluate(
          customScalarAdapters.adapterContext.variables(), __typename,
          customScalarAdapters.adapterContext, null)) {
        // The fragment adapter starts again from the beginning of the object, because __typename
        // has already consumed part of it.
        reader.rewind()
        onTimeTracking_CreateTimeEntryPayload =
            OnTimeTracking_CreateTimeEntryPayload.fromJson(reader, customScalarAdapters)
      }
      if (possibleTypes("TimeTracking_CreateTimeEntryError").evaluate(
          customScalarAdapters.adapterContext.variables(), __typename,
          customScalarAdapters.adapterContext, null)) {
        reader.rewind()
        onTimeTracking_CreateTimeEntryError =
            OnTimeTracking_CreateTimeEntryError.fromJson(reader, customScalarAdapters)
      }
      return CreateTimesheetMutation.TimeTrackingCreateTimeEntry(
        __typename = __typename,
        onTimeTracking_CreateTimeEntryPayload = onTimeTracking_CreateTimeEntryPayload,
        onTimeTracking_CreateTimeEntryError = onTimeTracking_CreateTimeEntryError
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: CreateTimesheetMutation.TimeTrackingCreateTimeEntry,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // A fragment's fields are written straight into the current object with no key of their own,
      // next to __typename, so the JSON stays flat.
      if (value.onTimeTracking_CreateTimeEntryPayload != null) {
        OnTimeTracking_CreateTimeEntryPayload.toJson(writer, customScalarAdapters,
            value.onTimeTracking_CreateTimeEntryPayload)
      }
      if (value.onTimeTracking_CreateTimeEntryError != null) {
        OnTimeTracking_CreateTimeEntryError.toJson(writer, customScalarAdapters,
            value.onTimeTracking_CreateTimeEntryError)
      }
    }
  }

  object OnTimeTracking_CreateTimeEntryError :
      Adapter<CreateTimesheetMutation.OnTimeTracking_CreateTimeEntryError> {
    val RESPONSE_NAMES: List<String> = listOf("errorCode", "message", "details", "subCode")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        CreateTimesheetMutation.OnTimeTracking_CreateTimeEntryError {
      var errorCode: Any? = null
      var message: String? = null
      var details: String? = null
      var subCode: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // errorCode is read with AnyAdapter, so any JSON value is accepted here and passed
          // through without conversion.
          0 -> errorCode = AnyAdapter.fromJson(reader, customScalarAdapters)
          1 -> message = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          2 -> details = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          3 -> subCode = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // errorCode is the only required field in this adapter; missingField stops parsing if it is
      // absent, while message, details and subCode may stay null.
      if (errorCode == null) {
        missingField(reader, "errorCode")
      }
      return CreateTimesheetMutation.OnTimeTracking_CreateTimeEntryError(
        errorCode = errorCode,
        message = message,
        details = details,
        subCode = subCode
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: CreateTimesheetMutation.OnTimeTracking_CreateTimeEntryError,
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

  object OnTimeTracking_CreateTimeEntryPayload :
      Adapter<CreateTimesheetMutation.OnTimeTracking_CreateTimeEntryPayload> {
    val RESPONSE_NAMES: List<String> = listOf("timeEntries", "successCode")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        CreateTimesheetMutation.OnTimeTracking_CreateTimeEntryPayload {
      var timeEntries: List<CreateTimesheetMutation.TimeEntry>? = null
      var successCode: Any? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Each list element is buffered so that TimeEntry.fromJson can rewind to the start of
          // its own element.
          0 -> timeEntries = TimeEntry.obj(true).list().fromJson(reader,
              customScalarAdapters)
          1 -> successCode = AnyAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Both payload fields are required, so a response that lacks either one stops parsing here
      // instead of building a partial payload.
      if (timeEntries == null) {
        missingField(reader, "timeEntries")
      }
      if (successCode == null) {
        missingField(reader, "successCode")
      }
      return CreateTimesheetMutation.OnTimeTracking_CreateTimeEntryPayload(
        timeEntries = timeEntries,
        successCode = successCode
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: CreateTimesheetMutation.OnTimeTracking_CreateTimeEntryPayload,
    ) {
      writer.name("timeEntries")
      TimeEntry.obj(true).list().toJson(writer, customScalarAdapters,
          value.timeEntries)
      writer.name("successCode")
      AnyAdapter.toJson(writer, customScalarAdapters, value.successCode)
    }
  }

  object TimeEntry : Adapter<CreateTimesheetMutation.TimeEntry> {
    val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        CreateTimesheetMutation.TimeEntry {
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // The fragment fields are read from the same object again
      reader.rewind()
      val timeTrackingTimeEntryFullDetails =
          TimeTrackingTimeEntryFullDetailsImpl_ResponseAdapter.TimeTrackingTimeEntryFullDetails.fromJson(reader, customScalarAdapters)
      // __typename is checked only after the fragment has been read, so a fragment parse error
      // surfaces before a missing __typename does.
      if (__typename == null) {
        missingField(reader, "__typename")
      }
      return CreateTimesheetMutation.TimeEntry(
        __typename = __typename,
        timeTrackingTimeEntryFullDetails = timeTrackingTimeEntryFullDetails
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: CreateTimesheetMutation.TimeEntry,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // The fragment adapter writes its fields into the same JSON object, after __typename.
      TimeTrackingTimeEntryFullDetailsImpl_ResponseAdapter.TimeTrackingTimeEntryFullDetails.toJson(writer, customScalarAdapters, value.timeTrackingTimeEntryFullDetails)
    }
  }
}
