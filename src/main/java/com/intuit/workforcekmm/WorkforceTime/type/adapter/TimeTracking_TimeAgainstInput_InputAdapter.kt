package com.intuit.workforcekmm.WorkforceTime.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.present
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TimeAgainstInput

/**
 * Writes each field of TimeTracking_TimeAgainstInput; optional fields only when Present, so an absent field sends no key.
 */
public object TimeTracking_TimeAgainstInput_InputAdapter : Adapter<TimeTracking_TimeAgainstInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): TimeTracking_TimeAgainstInput {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: TimeTracking_TimeAgainstInput
  ) {
    writer.name("orderOn")
    TimeTracking_TimeAgainstOrderOn_ResponseAdapter.toJson(writer, customScalarAdapters, value.orderOn)
    if (value.timeForEntityId is Optional.Present) {
      writer.name("timeForEntityId")
      StringAdapter.present().toJson(writer, customScalarAdapters, value.timeForEntityId)
    }
  }
}
