/*
 * Converts the JSON response of GetTimesheetQuery to and from its Kotlin model. Data reads the
 * single top-level entry field. TimeTrackingTimeEntry reads that entry's __typename, rewinds, and
 * hands the same JSON object to the shared full-details fragment adapter, so both parts of the
 * model come from one object. Serialisation follows the same path in reverse: it writes the
 * typename and then lets the fragment adapter add its fields.
 */
package com.intuit.workforcekmm.WorkforceTime.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.missingField
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.intuit.workforcekmm.WorkforceTime.GetTimesheetQuery
import com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetailsImpl_ResponseAdapter

object GetTimesheetQuery_ResponseAdapter {
  object Data : Adapter<GetTimesheetQuery.Data> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetTimesheetQuery.Data {
      var _timeTrackingTimeEntry: GetTimesheetQuery.TimeTrackingTimeEntry? = null
      while (true) {
        // Reads fields until selectName yields anything other than 0; the entry stays null if the
        // response omits it or sends JSON null.
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj(true) buffers the entry object so that the nested adapter can call rewind on it;
          // nullable() lets a JSON null through as a null entry.
          0 -> _timeTrackingTimeEntry =
              TimeTrackingTimeEntry.obj(true).nullable().fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }
      return GetTimesheetQuery.Data(
        timeTrackingTimeEntry = _timeTrackingTimeEntry
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: GetTimesheetQuery.Data
    ) {
      writer.name("timeTrackingTimeEntry")
      TimeTrackingTimeEntry.obj(true).nullable().toJson(writer,
          customScalarAdapters, value.timeTrackingTimeEntry)
    }

    val RESPONSE_NAMES: List<String> = listOf("timeTrackingTimeEntry")
  }

  object TimeTrackingTimeEntry : Adapter<GetTimesheetQuery.TimeTrackingTimeEntry> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        GetTimesheetQuery.TimeTrackingTimeEntry {
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Rewinding is needed because the loop above has already consumed the object's fields, and
      // the fragment adapter must read them again from the start.
      reader.rewind()
      val timeTrackingTimeEntryFullDetails =
          TimeTrackingTimeEntryFullDetailsImpl_ResponseAdapter.TimeTrackingTimeEntryFullDetails.fromJson(reader,
          customScalarAdapters)

      // A response without __typename is rejected here through missingField, even though the
      // fragment part has already been parsed.
      return GetTimesheetQuery.TimeTrackingTimeEntry(
        __typename = __typename ?: missingField(reader, "__typename"),
        timeTrackingTimeEntryFullDetails = timeTrackingTimeEntryFullDetails
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: GetTimesheetQuery.TimeTrackingTimeEntry
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

      TimeTrackingTimeEntryFullDetailsImpl_ResponseAdapter.TimeTrackingTimeEntryFullDetails.toJson(writer, customScalarAdapters, value.timeTrackingTimeEntryFullDetails)
    }

    val RESPONSE_NAMES: List<String> = listOf("__typename")
  }
}
