/*
 * Builds the request JSON for TotalDurationByDateInput from two optional parts, an orderBy list
 * and a totalDurationFilter, leaving out whichever is Absent; parsing it back throws. The filter
 * part reuses TimeTracking_TotalDurationByDateFilter_InputAdapter, so that adapter's field rules
 * shape the nested object.
 */
package com.intuit.workforcekmm.WorkforceTime.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.present
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TotalDurationByDateInput

public object TimeTracking_TotalDurationByDateInput_InputAdapter :
    Adapter<TimeTracking_TotalDurationByDateInput> {
  public override fun fromJson(reader: JsonReader,
      customScalarAdapters: CustomScalarAdapters): TimeTracking_TotalDurationByDateInput = throw
      IllegalStateException("Input type used in output position")

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: TimeTracking_TotalDurationByDateInput
  ) {
    if (value.orderBy is Optional.Present) {
      writer.name("orderBy")
      // The adapters compose inside out: each order entry is written as an object, list() wraps
      // the entries in a JSON array, and nullable() allows the whole list, not its entries, to be
      // sent as null.
      TimeTracking_TotalDurationByDateOrderBy_InputAdapter.obj().list().nullable().present()
          .toJson(writer, customScalarAdapters, value.orderBy)
    }

    if (value.totalDurationFilter is Optional.Present) {
      writer.name("totalDurationFilter")
      TimeTracking_TotalDurationByDateFilter_InputAdapter.obj().present().toJson(writer,
          customScalarAdapters, value.totalDurationFilter)
    }
  }
}
