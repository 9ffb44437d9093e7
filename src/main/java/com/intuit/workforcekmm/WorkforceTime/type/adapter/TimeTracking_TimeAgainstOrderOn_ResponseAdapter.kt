package com.intuit.workforcekmm.WorkforceTime.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TimeAgainstOrderOn

/**
 * Reads and writes TimeTracking_TimeAgainstOrderOn as its GraphQL name; an unknown name reads as UNKNOWN__.
 */
public object TimeTracking_TimeAgainstOrderOn_ResponseAdapter : Adapter<TimeTracking_TimeAgainstOrderOn> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): TimeTracking_TimeAgainstOrderOn {
    val rawValue = reader.nextString()!!
    return TimeTracking_TimeAgainstOrderOn.safeValueOf(rawValue)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: TimeTracking_TimeAgainstOrderOn
  ) {
    writer.value(value.rawValue)
  }
}
