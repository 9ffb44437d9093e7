/*
 * Writes the query's variables as JSON name/value pairs. input is always written through its
 * input-type adapter, while first and after are written only when they hold Optional.Present.
 */
package com.intuit.workforcekmm.WorkforceTime.adapter

import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.present
import com.intuit.workforcekmm.WorkforceTime.TimeTrackingTimeAgainstQuery
import com.intuit.workforcekmm.WorkforceTime.type.adapter.TimeTracking_TimeAgainstInput_InputAdapter

object TimeTrackingTimeAgainstQuery_VariablesAdapter {
  fun serializeVariables(writer: JsonWriter, value: TimeTrackingTimeAgainstQuery,
      customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) {
    writer.name("input")
    TimeTracking_TimeAgainstInput_InputAdapter.obj().toJson(writer, customScalarAdapters, value.input)
    // Optional variables are only written when explicitly present
    if (value.first is Optional.Present) {
      writer.name("first")
      // present() unwraps the Optional.Present value before the nullable Int adapter writes it, so
      // Present(null) still produces an explicit JSON null rather than omitting the key.
      NullableIntAdapter.present().toJson(writer, customScalarAdapters, value.first)
    }
    if (value.after is Optional.Present) {
      writer.name("after")
      // Example: first = Present(20) with after Absent writes only input and first: 20, and the
      // after key is left out entirely.
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.after)
    }
  }
}
