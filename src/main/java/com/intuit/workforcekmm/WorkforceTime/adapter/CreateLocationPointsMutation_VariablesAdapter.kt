/*
 * Writes this mutation's variables as JSON: one "input" key, whose value the input-type adapter
 * writes from value.input, and obj() wraps that value in its own object. The caller must already
 * have opened the enclosing JSON object.
 */
package com.intuit.workforcekmm.WorkforceTime.adapter

import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import com.intuit.workforcekmm.WorkforceTime.CreateLocationPointsMutation
import com.intuit.workforcekmm.WorkforceTime.type.adapter.TimeTracking_CreateLocationPointsInput_InputAdapter

public object CreateLocationPointsMutation_VariablesAdapter {
  public fun serializeVariables(
    writer: JsonWriter,
    `value`: CreateLocationPointsMutation,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    writer.name("input")
    TimeTracking_CreateLocationPointsInput_InputAdapter.obj().toJson(writer,
        customScalarAdapters, value.input)
  }
}
