package com.intuit.workforcekmm.WorkforceTime.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_LocationDetailsInput

/**
 * Writes each field of TimeTracking_LocationDetailsInput.
 */
public object TimeTracking_LocationDetailsInput_InputAdapter : Adapter<TimeTracking_LocationDetailsInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): TimeTracking_LocationDetailsInput {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: TimeTracking_LocationDetailsInput
  ) {
    writer.name("timeEntryId")
    StringAdapter.toJson(writer, customScalarAdapters, value.timeEntryId)
  }
}
