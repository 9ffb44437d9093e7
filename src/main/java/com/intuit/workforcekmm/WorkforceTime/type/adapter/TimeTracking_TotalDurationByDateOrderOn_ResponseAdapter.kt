package com.intuit.workforcekmm.WorkforceTime.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TotalDurationByDateOrderOn

/**
 * Reads and writes TimeTracking_TotalDurationByDateOrderOn as its GraphQL name; an unknown name reads as UNKNOWN__.
 */
public object TimeTracking_TotalDurationByDateOrderOn_ResponseAdapter : Adapter<TimeTracking_TotalDurationByDateOrderOn> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): TimeTracking_TotalDurationByDateOrderOn {
    val rawValue = reader.nextString()!!
    return TimeTracking_TotalDurationByDateOrderOn.safeValueOf(rawValue)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: TimeTracking_TotalDurationByDateOrderOn
  ) {
    writer.value(value.rawValue)
  }
}
