/*
 * Writes a GetActiveTimesheetQuery's variables as JSON: one "input" field, whose object body the
 * time-entries input adapter produces.
 */
package com.intuit.workforcekmm.WorkforceTime.adapter

import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.intuit.workforcekmm.WorkforceTime.GetActiveTimesheetQuery
import com.intuit.workforcekmm.WorkforceTime.type.adapter.TimeTracking_TimeEntriesInput_InputAdapter

internal object GetActiveTimesheetQuery_VariablesAdapter {
  fun serializeVariables(
    writer: JsonWriter,
    `value`: GetActiveTimesheetQuery,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    // The key must come first so the nested object attaches to "input".
    writer.name("input")
    // obj() makes the adapter emit a JSON object; custom scalar adapters pass through for
    // custom-typed fields.
    TimeTracking_TimeEntriesInput_InputAdapter.obj().toJson(writer,
        customScalarAdapters, value.input)
  }
}
