/*
 * Writes the query's variables as JSON fields, and only variables wrapped in Optional.Present are
 * written. An absent variable leaves its key out entirely. A Present holding null still writes the
 * key with a null value.
 */
package com.intuit.workforce.mobile.pay.kmm.WorkforcePay.adapter

import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableAnyAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.present
import com.intuit.workforce.mobile.pay.kmm.WorkforcePay.GetPayslipsByDateQuery
import com.intuit.workforce.mobile.pay.kmm.WorkforcePay.type.adapter.WorkerInput_InputAdapter

object GetPayslipsByDateQuery_VariablesAdapter {
  fun serializeVariables(
    writer: JsonWriter,
    value: GetPayslipsByDateQuery,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: kotlin.Boolean
  ) {
    if (value.input is Optional.Present) {
      writer.name("input")
      // The input object goes through its own input adapter, while the two dates below pass
      // through NullableAnyAdapter as plain values.
      WorkerInput_InputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.input)
    }
    if (value.startDate is Optional.Present) {
      writer.name("startDate")
      NullableAnyAdapter.present().toJson(writer, customScalarAdapters, value.startDate)
    }
    if (value.endDate is Optional.Present) {
      writer.name("endDate")
      NullableAnyAdapter.present().toJson(writer, customScalarAdapters, value.endDate)
    }
  }
}
