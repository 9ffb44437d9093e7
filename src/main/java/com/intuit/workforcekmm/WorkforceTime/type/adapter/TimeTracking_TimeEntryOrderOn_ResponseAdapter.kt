package com.intuit.workforcekmm.WorkforceTime.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TimeEntryOrderOn

/**
 * Reads and writes TimeTracking_TimeEntryOrderOn as its GraphQL name; an unknown name reads as UNKNOWN__.
 */
public object TimeTracking_TimeEntryOrderOn_ResponseAdapter : Adapter<TimeTracking_TimeEntryOrderOn> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): TimeTracking_TimeEntryOrderOn {
    val rawValue = reader.nextString()!!
    return TimeTracking_TimeEntryOrderOn.safeValueOf(rawValue)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: TimeTracking_TimeEntryOrderOn
  ) {
    writer.value(value.rawValue)
  }
}
