/*
 * Writes the mutation's variables to JSON as a single "input" entry, encoded by the generated
 * input-type adapter.
 */
package com.intuit.workforcekmm.WorkforceTime.adapter

import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.intuit.workforcekmm.WorkforceTime.CreateTimesheetMutation
import com.intuit.workforcekmm.WorkforceTime.type.adapter.TimeTracking_CreateTimeEntryInput_InputAdapter

object CreateTimesheetMutation_VariablesAdapter {
  fun serializeVariables(
    writer: JsonWriter,
    value: CreateTimesheetMutation,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    writer.name("input")
    // obj() wraps the input adapter so that the value is written as a nested JSON object under the
    // "input" key.
    TimeTracking_CreateTimeEntryInput_InputAdapter.obj().toJson(writer,
        customScalarAdapters, value.input)
  }
}
