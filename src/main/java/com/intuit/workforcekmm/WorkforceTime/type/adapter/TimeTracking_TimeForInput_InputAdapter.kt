package com.intuit.workforcekmm.WorkforceTime.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.present
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TimeForInput

/**
 * Writes each field of TimeTracking_TimeForInput; optional fields only when Present, so an absent field sends no key.
 */
public object TimeTracking_TimeForInput_InputAdapter : Adapter<TimeTracking_TimeForInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): TimeTracking_TimeForInput {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: TimeTracking_TimeForInput
  ) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    if (value.timeForType is Optional.Present) {
      writer.name("timeForType")
      TimeTracking_TimeForType_ResponseAdapter.present().toJson(writer, customScalarAdapters, value.timeForType)
    }
  }
}
