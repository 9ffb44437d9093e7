/*
 * Writes GetTimesheetsQuery variables as JSON: the input object always, and the paging arguments
 * first and afterCursor only when the caller set them.
 */
package com.intuit.workforcekmm.WorkforceTime.adapter

import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.present
import com.intuit.workforcekmm.WorkforceTime.GetTimesheetsQuery
import com.intuit.workforcekmm.WorkforceTime.type.adapter.TimeTracking_TimeEntriesInput_InputAdapter

object GetTimesheetsQuery_VariablesAdapter {
  fun serializeVariables(
    writer: JsonWriter,
    `value`: GetTimesheetsQuery,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean
  ) {
    writer.name("input")
    TimeTracking_TimeEntriesInput_InputAdapter.obj().toJson(writer, customScalarAdapters, value.input)
    // An Optional.Absent value writes nothing, which leaves the key out of the variables entirely;
    // Optional.Present(null) is written as an explicit JSON null through the nullable adapter.
    if(value.first is Optional.Present) {
      writer.name("first")
      NullableIntAdapter.present().toJson(writer, customScalarAdapters,
          value.first)
    }
    // The same rule applies to the cursor: an absent afterCursor leaves the key out, while a
    // present one is written even if its value is null.
    if(value.afterCursor is Optional.Present) {
      writer.name("afterCursor")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters,
          value.afterCursor)
    }
  }
}
