/*
 * Serializes a Boolean filter into GraphQL variable JSON. toJson visits the operator fields in a
 * fixed order and writes a key only when the field is Optional.Present. That key is followed by
 * the Boolean, or null, written through Apollo's Boolean adapters. Fields that are Absent leave
 * nothing in the output.
 */
package com.intuit.workforcekmm.WorkforceTime.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableBooleanAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.present
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_V3BooleanFilter

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER", "LocalVariableName",
    "RemoveExplicitTypeArguments", "NestedLambdaShadowedImplicitParameter", "PropertyName",
    "RedundantVisibilityModifier", "RedundantUnitReturnType", "IncorrectFormatting",
    "RemoveRedundantQualifierName", "WildcardImport")
public object TimeTracking_V3BooleanFilter_InputAdapter : Adapter<TimeTracking_V3BooleanFilter>
    {
  /**
   * Throws IllegalStateException on every call, because this input type is never expected in a
   * response.
   */
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      TimeTracking_V3BooleanFilter = throw IllegalStateException("Input type used in output position")

  /**
   * Emits member pairs only and leaves opening and closing the enclosing object to the caller.
   */
  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: TimeTracking_V3BooleanFilter,
  ) {
    if(value.equals is Optional.Present) {
      writer.name("equals")
      NullableBooleanAdapter.present().toJson(writer, customScalarAdapters, (value.equals as
          Optional.Present))
    }
    if(value.notEquals is Optional.Present) {
      writer.name("notEquals")
      NullableBooleanAdapter.present().toJson(writer, customScalarAdapters, (value.notEquals as
          Optional.Present))
    }
    if(value.matchesAny is Optional.Present) {
      writer.name("matchesAny")
      // The elements use the non-null BooleanAdapter while the list itself is nullable.
      // Present(listOf(true, false)) writes "matchesAny": [true, false], Present(null) writes
      // "matchesAny": null, and this adapter chain does not accept a null element.
      BooleanAdapter.list().nullable().present().toJson(writer,
          customScalarAdapters, (value.matchesAny as Optional.Present))
    }
    if(value.lessThan is Optional.Present) {
      writer.name("lessThan")
      NullableBooleanAdapter.present().toJson(writer, customScalarAdapters, (value.lessThan as
          Optional.Present))
    }
    if(value.lessThanOrEquals is Optional.Present) {
      writer.name("lessThanOrEquals")
      NullableBooleanAdapter.present().toJson(writer, customScalarAdapters, (value.lessThanOrEquals
          as Optional.Present))
    }
    if(value.greaterThan is Optional.Present) {
      writer.name("greaterThan")
      NullableBooleanAdapter.present().toJson(writer, customScalarAdapters, (value.greaterThan as
          Optional.Present))
    }
    if(value.greaterThanOrEquals is Optional.Present) {
      writer.name("greaterThanOrEquals")
      NullableBooleanAdapter.present().toJson(writer, customScalarAdapters,
          (value.greaterThanOrEquals as Optional.Present))
    }
    // like is also typed as a nullable Boolean and goes through NullableBooleanAdapter, so
    // Present(true) writes "like": true.
    if(value.like is Optional.Present) {
      writer.name("like")
      NullableBooleanAdapter.present().toJson(writer, customScalarAdapters, (value.like as
          Optional.Present))
    }
  }
}
