/*
 * Serializes a WorkerInput into GraphQL request JSON and is never used to read one. toJson writes
 * only the fields whose Optional is Present, so absent fields leave no key in the output.
 */
package com.intuit.workforce.mobile.pay.kmm.WorkforcePay.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.present
import com.intuit.workforce.mobile.pay.kmm.WorkforcePay.type.WorkerInput

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER", "LocalVariableName",
        "RemoveExplicitTypeArguments", "NestedLambdaShadowedImplicitParameter", "PropertyName",
        "RedundantVisibilityModifier", "RedundantUnitReturnType", "RemoveRedundantQualifierName",
        "UNUSED_EXPRESSION", "DEPRECATION", "USELESS_CAST")
public object WorkerInput_InputAdapter : Adapter<WorkerInput> {
  /**
   * Input types are only ever sent to the server, so reading one from a response always fails with
   * this exception.
   */
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): WorkerInput = throw IllegalStateException("Input type used in output position")

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: WorkerInput,
  ) {
    // A Present(null) value still writes the name and then a JSON null, while Absent writes
    // nothing at all.
    if (value.userId is Optional.Present) {
      writer.name("userId")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.userId)
    }
    if (value.companyId is Optional.Present) {
      writer.name("companyId")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.companyId)
    }
    if (value.employeeId is Optional.Present) {
      writer.name("employeeId")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.employeeId)
    }
  }
}
