/*
 * Converts the JSON response of the delete-time-entry mutation to and from DeleteTimeEntryMutation
 * model objects. Data reads the one top-level field and passes its object to
 * TimeTrackingDeleteTimeEntry. That adapter first reads only __typename. It then rewinds the
 * reader once for each fragment type that matches, so the payload or error adapter can parse the
 * same object again. Each fromJson loops on selectName until it returns an index outside its list,
 * then checks its required fields. Each toJson writes the same fields back under their response
 * names.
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
import com.apollographql.apollo3.api.missingField
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.possibleTypes
import com.intuit.workforcekmm.WorkforceTime.DeleteTimeEntryMutation

public object DeleteTimeEntryMutation_ResponseAdapter {
  public object Data : Adapter<DeleteTimeEntryMutation.Data> {
    /**
     * selectName returns the position of a name in this list, so index 0 means the
     * "timeTrackingDeleteTimeEntry" field.
     */
    public val RESPONSE_NAMES: List<String> = listOf("timeTrackingDeleteTimeEntry")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        DeleteTimeEntryMutation.Data {
      // Stays null if the response has no such field, and the nullable() adapter also accepts an
      // explicit JSON null.
      var _timeTrackingDeleteTimeEntry: DeleteTimeEntryMutation.TimeTrackingDeleteTimeEntry? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj(true) buffers the nested object so that TimeTrackingDeleteTimeEntry can rewind the
          // reader while it parses its fragments.
          0 -> _timeTrackingDeleteTimeEntry =
              TimeTrackingDeleteTimeEntry.obj(true).nullable().fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }
      return DeleteTimeEntryMutation.Data(timeTrackingDeleteTimeEntry =
          _timeTrackingDeleteTimeEntry)
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: DeleteTimeEntryMutation.Data,
    ) {
      writer.name("timeTrackingDeleteTimeEntry")
      // Must use the same nullable object adapter as fromJson, so a null field is written as JSON
      // null.
      TimeTrackingDeleteTimeEntry.obj(
          true).nullable().toJson(writer, customScalarAdapters, value.timeTrackingDeleteTimeEntry)
    }
  }

  public object TimeTrackingDeleteTimeEntry : Adapter<DeleteTimeEntryMutation.TimeTrackingDeleteTimeEntry> {
    /**
     * Only __typename is selected here, because the fragment adapters read the remaining fields
     * after a rewind.
     */
    public val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        DeleteTimeEntryMutation.TimeTrackingDeleteTimeEntry {
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Without a type name, no fragment can be chosen, so parsing stops with an exception.
      if (__typename == null) {
        throw IllegalStateException("__typename was not found")
      }
      // Each matching inline fragment re-reads the same object from the start
      var onTimeTracking_DeleteTimeEntryPayload:
          DeleteTimeEntryMutation.OnTimeTracking_DeleteTimeEntryPayload? = null
      // evaluate is true only if __typename is one of the listed types. For example, __typename
      // "TimeTracking_DeleteTimeEntryError" skips this branch, so the payload stays null and only
      // the error fragment is filled.
      if (possibleTypes("TimeTracking_DeleteTimeEntryPayload").evaluate(
          customScalarAdapters.adapterContext.variables(), __typename,
          customScalarAdapters.adapterContext, null)) {
        // The loop above has already moved past the fields, and the fragment adapter needs the
        // object from its first field.
        reader.rewind()
        onTimeTracking_DeleteTimeEntryPayload = OnTimeTracking_DeleteTimeEntryPayload.fromJson(reader, customScalarAdapters)
      }
      var onTimeTracking_DeleteTimeEntryError:
          DeleteTimeEntryMutation.OnTimeTracking_DeleteTimeEntryError? = null
      if (possibleTypes("TimeTracking_DeleteTimeEntryError").evaluate(
          customScalarAdapters.adapterContext.variables(), __typename,
          customScalarAdapters.adapterContext, null)) {
        reader.rewind()
        onTimeTracking_DeleteTimeEntryError = OnTimeTracking_DeleteTimeEntryError.fromJson(reader, customScalarAdapters)
      }
      return DeleteTimeEntryMutation.TimeTrackingDeleteTimeEntry(__typename =
          __typename,
          onTimeTracking_DeleteTimeEntryPayload = onTimeTracking_DeleteTimeEntryPayload,
          onTimeTracking_DeleteTimeEntryError = onTimeTracking_DeleteTimeEntryError)
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: DeleteTimeEntryMutation.TimeTrackingDeleteTimeEntry,
    ) {
      // The fragment fields below go into this same JSON object, not into a nested one, so the
      // output stays flat like the response.
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      if (value.onTimeTracking_DeleteTimeEntryPayload != null) {
        OnTimeTracking_DeleteTimeEntryPayload.toJson(writer,
            customScalarAdapters,
            value.onTimeTracking_DeleteTimeEntryPayload)
      }
      if (value.onTimeTracking_DeleteTimeEntryError != null) {
        OnTimeTracking_DeleteTimeEntryError.toJson(writer,
            customScalarAdapters,
            value.onTimeTracking_DeleteTimeEntryError)
      }
    }
  }

  public object OnTimeTracking_DeleteTimeEntryPayload : Adapter<DeleteTimeEntryMutation.OnTimeTracking_DeleteTimeEntryPayload> {
    /**
     * Order matters: index 1 is successCode, which is read with AnyAdapter so any JSON value is
     * accepted, and index 2 is deleted.
     */
    public val RESPONSE_NAMES: List<String> = listOf("__typename", "successCode", "deleted")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        DeleteTimeEntryMutation.OnTimeTracking_DeleteTimeEntryPayload {
      var __typename: String? = null
      var successCode: Any? = null
      var deleted: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> successCode = AnyAdapter.fromJson(reader, customScalarAdapters)
          2 -> deleted = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // missingField throws, so after these three checks every value is non-null and can be passed
      // to the non-null constructor parameters.
      if (__typename == null) {
        missingField(reader, "__typename")
      }
      if (successCode == null) {
        missingField(reader, "successCode")
      }
      if (deleted == null) {
        missingField(reader, "deleted")
      }
      return DeleteTimeEntryMutation.OnTimeTracking_DeleteTimeEntryPayload(__typename =
          __typename, successCode = successCode, deleted = deleted)
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: DeleteTimeEntryMutation.OnTimeTracking_DeleteTimeEntryPayload,
    ) {
      // All three fields are written unconditionally, which matches the checks in fromJson that
      // treat all of them as required.
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      writer.name("successCode")
      AnyAdapter.toJson(writer, customScalarAdapters, value.successCode)
      writer.name("deleted")
      StringAdapter.toJson(writer, customScalarAdapters, value.deleted)
    }
  }

  public object OnTimeTracking_DeleteTimeEntryError : Adapter<DeleteTimeEntryMutation.OnTimeTracking_DeleteTimeEntryError> {
    /**
     * Only __typename and errorCode are required. The other three are read with
     * NullableStringAdapter and may be absent or null.
     */
    public val RESPONSE_NAMES: List<String> = listOf("__typename", "errorCode", "message", "details"
        , "subCode")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        DeleteTimeEntryMutation.OnTimeTracking_DeleteTimeEntryError {
      var __typename: String? = null
      var errorCode: Any? = null
      var message: String? = null
      var details: String? = null
      var subCode: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> errorCode = AnyAdapter.fromJson(reader, customScalarAdapters)
          2 -> message = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          3 -> details = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          4 -> subCode = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // The required checks cover only __typename and errorCode, so an error with no message still
      // parses.
      if (__typename == null) {
        missingField(reader, "__typename")
      }
      if (errorCode == null) {
        missingField(reader, "errorCode")
      }
      // message, details and subCode remain null if their names never appear in the object.
      return DeleteTimeEntryMutation.OnTimeTracking_DeleteTimeEntryError(__typename = __typename,
          errorCode = errorCode, message = message, details = details, subCode = subCode)
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: DeleteTimeEntryMutation.OnTimeTracking_DeleteTimeEntryError,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      writer.name("errorCode")
      AnyAdapter.toJson(writer, customScalarAdapters, value.errorCode)
      // NullableStringAdapter writes JSON null for an absent value, so every optional key is still
      // written.
      writer.name("message")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.message)
      writer.name("details")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.details)
      writer.name("subCode")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.subCode)
    }
  }
}
