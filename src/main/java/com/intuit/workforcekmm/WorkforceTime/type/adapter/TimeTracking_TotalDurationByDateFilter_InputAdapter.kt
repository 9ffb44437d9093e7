/*
 * Writes a TotalDurationByDateFilter as request JSON: timeForEntityId, then dateRange, then
 * isExported, each only when Optional.Present. It refuses to read the type back, since it is
 * input-only. Like the other input adapters, it emits only name/value pairs inside an object
 * opened by its caller.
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
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.present
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TotalDurationByDateFilter

public object TimeTracking_TotalDurationByDateFilter_InputAdapter :
    Adapter<TimeTracking_TotalDurationByDateFilter> {
  public override fun fromJson(reader: JsonReader,
      customScalarAdapters: CustomScalarAdapters): TimeTracking_TotalDurationByDateFilter = throw
      IllegalStateException("Input type used in output position")

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: TimeTracking_TotalDurationByDateFilter
  ) {
    if (value.timeForEntityId is Optional.Present) {
      writer.name("timeForEntityId")
      StringAdapter.present().toJson(writer, customScalarAdapters, value.timeForEntityId)
    }

    if (value.dateRange is Optional.Present) {
      writer.name("dateRange")
      // dateRange goes through the DatePeriod adapter wrapped by obj(), so it is written as a
      // nested object. With no nullable() here, a present dateRange must hold a value, never null.
      TimeTracking_DatePeriod_InputAdapter.obj().present().toJson(writer,
          customScalarAdapters, value.dateRange)
    }

    if (value.isExported is Optional.Present) {
      writer.name("isExported")
      BooleanAdapter.present().toJson(writer, customScalarAdapters, value.isExported)
    }
  }
}
