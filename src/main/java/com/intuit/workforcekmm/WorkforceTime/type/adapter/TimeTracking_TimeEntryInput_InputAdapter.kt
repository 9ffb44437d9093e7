/*
 * Serializes a TimeEntryInput into GraphQL request JSON, writing id, alternateId and isExported in
 * that order and only when each is Optional.Present. Parsing it from JSON throws because it is an
 * input-only type. The values use the non-null String and Boolean adapters with no nullable()
 * wrapper, so each present value must be non-null.
 */
package com.intuit.workforcekmm.WorkforceTime.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.NullableBooleanAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.present
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TimeEntryInput

public object TimeTracking_TimeEntryInput_InputAdapter : Adapter<TimeTracking_TimeEntryInput> {
  public override fun fromJson(reader: JsonReader,
      customScalarAdapters: CustomScalarAdapters): TimeTracking_TimeEntryInput = throw
      IllegalStateException("Input type used in output position")

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: TimeTracking_TimeEntryInput
  ) {
    // Absent fields produce no key at all, so an input with only isExported = Present(true) writes
    // just "isExported": true.
    if (value.id is Optional.Present) {
      writer.name("id")
      StringAdapter.present().toJson(writer, customScalarAdapters, value.id)
    }

    if (value.alternateId is Optional.Present) {
      writer.name("alternateId")
      StringAdapter.present().toJson(writer, customScalarAdapters, value.alternateId)
    }

    if (value.isExported is Optional.Present) {
      writer.name("isExported")
      BooleanAdapter.present().toJson(writer, customScalarAdapters, value.isExported)
    }
  }
}
