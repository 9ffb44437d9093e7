/*
 * Serializes a date filter into GraphQL variable JSON, with one optional key per comparison.
 * toJson visits equals, notEquals, matchesAny and the four range bounds in a fixed order. It
 * writes a key only for fields that are Optional.Present. Dates are held as Any and written
 * untyped by NullableAnyAdapter, so this adapter does no date formatting.
 */
package com.intuit.workforcekmm.WorkforceTime.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.AnyAdapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableAnyAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.present
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_V3DateFilter

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER", "LocalVariableName",
    "RemoveExplicitTypeArguments", "NestedLambdaShadowedImplicitParameter", "PropertyName",
    "RedundantVisibilityModifier", "RedundantUnitReturnType", "IncorrectFormatting",
    "RemoveRedundantQualifierName", "WildcardImport")
public object TimeTracking_V3DateFilter_InputAdapter : Adapter<TimeTracking_V3DateFilter> {
  /**
   * Always throws IllegalStateException, because the filter is input-only and has no decoding
   * path.
   */
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      TimeTracking_V3DateFilter = throw IllegalStateException("Input type used in output position")

  /**
   * Each bound is written on its own, so after and before can both be sent to express a range. No
   * check here compares the bounds or rejects contradictory ones.
   */
  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: TimeTracking_V3DateFilter,
  ) {
    if(value.equals is Optional.Present) {
      writer.name("equals")
      NullableAnyAdapter.present().toJson(writer, customScalarAdapters, (value.equals as
          Optional.Present))
    }
    if(value.notEquals is Optional.Present) {
      writer.name("notEquals")
      NullableAnyAdapter.present().toJson(writer, customScalarAdapters, (value.notEquals as
          Optional.Present))
    }
    if(value.matchesAny is Optional.Present) {
      writer.name("matchesAny")
      // Unlike the Boolean and billable-status filters, the elements here use NullableAnyAdapter,
      // so both the list and each entry may be null. For example, Present(listOf(d1, null)) writes
      // a two-element array that ends in null.
      NullableAnyAdapter.list().nullable().present().toJson(writer,
          customScalarAdapters, (value.matchesAny as Optional.Present))
    }
    if(value.before is Optional.Present) {
      writer.name("before")
      NullableAnyAdapter.present().toJson(writer, customScalarAdapters, (value.before as
          Optional.Present))
    }
    if(value.onOrBefore is Optional.Present) {
      writer.name("onOrBefore")
      NullableAnyAdapter.present().toJson(writer, customScalarAdapters, (value.onOrBefore as
          Optional.Present))
    }
    if(value.after is Optional.Present) {
      writer.name("after")
      NullableAnyAdapter.present().toJson(writer, customScalarAdapters, (value.after as
          Optional.Present))
    }
    if(value.onOrAfter is Optional.Present) {
      writer.name("onOrAfter")
      NullableAnyAdapter.present().toJson(writer, customScalarAdapters, (value.onOrAfter as
          Optional.Present))
    }
  }
}
