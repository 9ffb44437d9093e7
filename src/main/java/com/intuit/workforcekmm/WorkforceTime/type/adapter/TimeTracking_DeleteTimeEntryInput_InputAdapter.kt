package com.intuit.workforcekmm.WorkforceTime.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.NullableBooleanAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.present
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_DeleteTimeEntryInput

/**
 * Writes each field of TimeTracking_DeleteTimeEntryInput; optional fields only when Present, so an absent field sends no key.
 */
public object TimeTracking_DeleteTimeEntryInput_InputAdapter : Adapter<TimeTracking_DeleteTimeEntryInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): TimeTracking_DeleteTimeEntryInput {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: TimeTracking_DeleteTimeEntryInput
  ) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    if (value.closedBookPassword is Optional.Present) {
      writer.name("closedBookPassword")
      StringAdapter.present().toJson(writer, customScalarAdapters, value.closedBookPassword)
    }
    if (value.version is Optional.Present) {
      writer.name("version")
      StringAdapter.present().toJson(writer, customScalarAdapters, value.version)
    }
    if (value.isExported is Optional.Present) {
      writer.name("isExported")
      BooleanAdapter.present().toJson(writer, customScalarAdapters, value.isExported)
    }
  }
}
