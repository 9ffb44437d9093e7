/*
 * Converts the JSON response of the update-time-entry mutation to and from its model classes, with
 * one nested adapter object per level of the response. Data reads the single top-level field and
 * hands it to TimeTrackingUpdateTimeEntry. That adapter reads __typename, rewinds the reader, and
 * then re-reads the same object with whichever type-specific adapter matches: payload or error.
 * Payload entries go through TimeEntry, which also rewinds so that the shared full-details
 * fragment adapter can parse the same object again. Each fromJson loops over selectName against
 * its RESPONSE_NAMES, and each toJson writes field names and values into an object its caller has
 * already opened.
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
import com.intuit.workforcekmm.WorkforceTime.UpdateTimeEntryMutation
import com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetailsImpl_ResponseAdapter

object UpdateTimeEntryMutation_ResponseAdapter {
  /**
   * Top-level adapter. Because the field is nullable, a response without
   * "timeTrackingUpdateTimeEntry" gives a Data with a null field rather than an error.
   */
  object Data : Adapter<UpdateTimeEntryMutation.Data> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        UpdateTimeEntryMutation.Data {
      var _timeTrackingUpdateTimeEntry: UpdateTimeEntryMutation.TimeTrackingUpdateTimeEntry? =
          null
      _loop@while(true) {
        when(reader.selectName(RESPONSE_NAMES)) {
          // obj(true) buffers the nested object, which the rewinds in the nested adapters depend
          // on; nullable() turns a JSON null into a null field.
          0 ->
            _timeTrackingUpdateTimeEntry = TimeTrackingUpdateTimeEntry.obj(true).nullable().fromJson(reader,
                customScalarAdapters)
          else -> break@_loop
        }
      }
      return UpdateTimeEntryMutation.Data(_timeTrackingUpdateTimeEntry)
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: UpdateTimeEntryMutation.Data,
    ) {
      // No beginObject or endObject is written here; the obj() wrapper of whoever calls this
      // adapter opens and closes the object.
      writer.name("timeTrackingUpdateTimeEntry")
      TimeTrackingUpdateTimeEntry.obj(true).nullable().toJson(writer, customScalarAdapters,
          value.timeTrackingUpdateTimeEntry)
    }

    public val RESPONSE_NAMES: List<String> = listOf(
      "timeTrackingUpdateTimeEntry",
    )
  }

  /**
   * Resolves the polymorphic result by its __typename and fills at most the inline-fragment fields
   * whose possible type matches.
   */
  object TimeTrackingUpdateTimeEntry : Adapter<UpdateTimeEntryMutation.TimeTrackingUpdateTimeEntry>
      {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        UpdateTimeEntryMutation.TimeTrackingUpdateTimeEntry {
      var _onTimeTracking_UpdateTimeEntryPayload:
          UpdateTimeEntryMutation.OnTimeTracking_UpdateTimeEntryPayload? = null

      var _onTimeTracking_UpdateTimeEntryError:
          UpdateTimeEntryMutation.OnTimeTracking_UpdateTimeEntryError? = null

      var __typename: String? = null
      _loop@while(true) {
        // Only __typename is selected in this first pass, and the other keys are passed over.
        when(reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break@_loop
        }
      }
      // Unlike the missingField checks elsewhere, check throws IllegalStateException when
      // __typename is absent.
      check(__typename != null) {
        "__typename was not found"
      }
      // For example, a __typename of "TimeTracking_UpdateTimeEntryError" fails this test and
      // passes the next one, so only the error field is set. A typename matching neither leaves
      // both fields null.
      if (possibleTypes("TimeTracking_UpdateTimeEntryPayload").evaluate(
          customScalarAdapters.adapterContext.variables(), __typename,
          customScalarAdapters.adapterContext, null)) {
        // Rewinding goes back to the start of the buffered object so that the fragment adapter
        // sees every field, including __typename, from the beginning.
        reader.rewind()
        _onTimeTracking_UpdateTimeEntryPayload =
            OnTimeTracking_UpdateTimeEntryPayload.fromJson(reader, customScalarAdapters)
      }
      if (possibleTypes("TimeTracking_UpdateTimeEntryError").evaluate(
          customScalarAdapters.adapterContext.variables(), __typename,
          customScalarAdapters.adapterContext, null)) {
        reader.rewind()
        _onTimeTracking_UpdateTimeEntryError =
            OnTimeTracking_UpdateTimeEntryError.fromJson(reader, customScalarAdapters)
      }
      return UpdateTimeEntryMutation.TimeTrackingUpdateTimeEntry(
            __typename = __typename,
            onTimeTracking_UpdateTimeEntryPayload = _onTimeTracking_UpdateTimeEntryPayload,
            onTimeTracking_UpdateTimeEntryError = _onTimeTracking_UpdateTimeEntryError
          )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: UpdateTimeEntryMutation.TimeTrackingUpdateTimeEntry,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // The fragment adapters write their fields straight into the same open object, without a
      // name of their own.
      if (value.onTimeTracking_UpdateTimeEntryPayload != null) {
        OnTimeTracking_UpdateTimeEntryPayload.toJson(writer, customScalarAdapters,
            value.onTimeTracking_UpdateTimeEntryPayload)
      }
      if (value.onTimeTracking_UpdateTimeEntryError != null) {
        OnTimeTracking_UpdateTimeEntryError.toJson(writer, customScalarAdapters,
            value.onTimeTracking_UpdateTimeEntryError)
      }
    }

    public val RESPONSE_NAMES: List<String> = listOf(
          "__typename",
        )
  }

  /**
   * Adapter for the success case. It requires __typename, successCode and timeEntries.
   */
  object OnTimeTracking_UpdateTimeEntryPayload :
      Adapter<UpdateTimeEntryMutation.OnTimeTracking_UpdateTimeEntryPayload> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        UpdateTimeEntryMutation.OnTimeTracking_UpdateTimeEntryPayload {
      var __typename: String? = null
      var successCode: Any? = null
      var timeEntries: List<UpdateTimeEntryMutation.TimeEntry>? = null
      _loop@while(true) {
        when(reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          // AnyAdapter keeps successCode as an untyped JSON value (map, list, string, number or
          // boolean).
          1 -> successCode = AnyAdapter.fromJson(reader, customScalarAdapters)
          // Each array element is parsed as a buffered object, so TimeEntry can rewind inside it.
          2 -> timeEntries = TimeEntry.obj(true).list().fromJson(reader, customScalarAdapters)
          else -> break@_loop
        }
      }
      // missingField throws, so a payload lacking any of these three fields fails the whole parse.
      if (__typename == null) missingField(reader, "__typename")
      if (successCode == null) missingField(reader, "successCode")
      if (timeEntries == null) missingField(reader, "timeEntries")
      return UpdateTimeEntryMutation.OnTimeTracking_UpdateTimeEntryPayload(
            __typename = __typename,
            successCode = successCode,
            timeEntries = timeEntries
          )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: UpdateTimeEntryMutation.OnTimeTracking_UpdateTimeEntryPayload,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      writer.name("successCode")
      AnyAdapter.toJson(writer, customScalarAdapters, value.successCode)
      writer.name("timeEntries")
      TimeEntry.obj(true).list().toJson(writer, customScalarAdapters, value.timeEntries)
    }

    public val RESPONSE_NAMES: List<String> = listOf(
          "__typename",
          "successCode",
          "timeEntries",
        )
  }

  /**
   * Combines the entry's own __typename with the shared full-details fragment, which is parsed
   * from the same JSON object.
   */
  object TimeEntry : Adapter<UpdateTimeEntryMutation.TimeEntry> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        UpdateTimeEntryMutation.TimeEntry {
      var __typename: String? = null
      _loop@while(true) {
        when(reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break@_loop
        }
      }
      // Rewinding lets the fragment adapter read the entry from its start; this works because the
      // enclosing list element was read through obj(true).
      reader.rewind()
      val timeTrackingTimeEntryFullDetails = TimeTrackingTimeEntryFullDetailsImpl_ResponseAdapter.TimeTrackingTimeEntryFullDetails.fromJson(reader, customScalarAdapters)

      // The typename is checked only after the fragment has been read, so a failure inside the
      // fragment is raised first.
      if (__typename == null) missingField(reader, "__typename")
      return UpdateTimeEntryMutation.TimeEntry(
            __typename = __typename,
            timeTrackingTimeEntryFullDetails = timeTrackingTimeEntryFullDetails
          )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: UpdateTimeEntryMutation.TimeEntry,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // The fragment's fields follow __typename inside the same object.
      TimeTrackingTimeEntryFullDetailsImpl_ResponseAdapter.TimeTrackingTimeEntryFullDetails.toJson(writer, customScalarAdapters, value.timeTrackingTimeEntryFullDetails)
    }

    public val RESPONSE_NAMES: List<String> = listOf(
          "__typename",
        )
  }

  /**
   * Adapter for the error case. Only __typename and errorCode are required.
   */
  object OnTimeTracking_UpdateTimeEntryError :
      Adapter<UpdateTimeEntryMutation.OnTimeTracking_UpdateTimeEntryError> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        UpdateTimeEntryMutation.OnTimeTracking_UpdateTimeEntryError {
      var __typename: String? = null
      var errorCode: Any? = null
      var message: String? = null
      var details: String? = null
      var subCode: String? = null
      _loop@while(true) {
        when(reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> errorCode = AnyAdapter.fromJson(reader, customScalarAdapters)
          // message, details and subCode use NullableStringAdapter, so a JSON null or a missing
          // key leaves them null without an error.
          2 -> message = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          3 -> details = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          4 -> subCode = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break@_loop
        }
      }
      if (__typename == null) missingField(reader, "__typename")
      if (errorCode == null) missingField(reader, "errorCode")
      return UpdateTimeEntryMutation.OnTimeTracking_UpdateTimeEntryError(
            __typename = __typename,
            errorCode = errorCode,
            message = message,
            details = details,
            subCode = subCode
          )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: UpdateTimeEntryMutation.OnTimeTracking_UpdateTimeEntryError,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      writer.name("errorCode")
      AnyAdapter.toJson(writer, customScalarAdapters, value.errorCode)
      writer.name("message")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.message)
      writer.name("details")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.details)
      writer.name("subCode")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.subCode)
    }

    public val RESPONSE_NAMES: List<String> = listOf(
          "__typename",
          "errorCode",
          "message",
          "details",
          "subCode",
        )
  }
}
