/*
 * Serializes a billable-status filter into GraphQL variable JSON, with one optional comparison key
 * per field. toJson checks each field in a fixed order and writes a key only for Optional.Present
 * values, so a filter whose fields are all Absent adds no keys at all. Every value, whether single
 * or inside the matchesAny list, is written by TimeTracking_BillableStatus_ResponseAdapter.
 */
package com.intuit.workforcekmm.WorkforceTime.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.present
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_V3BillableStatusFilter

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER", "LocalVariableName",
    "RemoveExplicitTypeArguments", "NestedLambdaShadowedImplicitParameter", "PropertyName",
    "RedundantVisibilityModifier", "RedundantUnitReturnType", "IncorrectFormatting",
    "RemoveRedundantQualifierName", "WildcardImport")
public object TimeTracking_V3BillableStatusFilter_InputAdapter : Adapter<TimeTracking_V3BillableStatusFilter>
    {
  /**
   * Always throws IllegalStateException, since a filter is only sent as input and never decoded
   * from a response.
   */
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      TimeTracking_V3BillableStatusFilter = throw IllegalStateException("Input type used in output position")

  /**
   * Writes members into an object the caller has already opened. The fields are independent, and
   * nothing here stops several operators from being sent together.
   */
  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: TimeTracking_V3BillableStatusFilter,
  ) {
    // value.equals is the filter's property, not Any.equals, because without call parentheses
    // Kotlin resolves the name to the property.
    if(value.equals is Optional.Present) {
      writer.name("equals")
      TimeTracking_BillableStatus_ResponseAdapter.nullable().present().toJson(writer,
          customScalarAdapters, (value.equals as Optional.Present))
    }
    if(value.notEquals is Optional.Present) {
      writer.name("notEquals")
      TimeTracking_BillableStatus_ResponseAdapter.nullable().present().toJson(writer,
          customScalarAdapters, (value.notEquals as Optional.Present))
    }
    if(value.matchesAny is Optional.Present) {
      writer.name("matchesAny")
      // list() applies to the elements and nullable() to the whole list. So Present(null) writes
      // "matchesAny": null, Present(listOf(a, b)) writes a two-element array, and each element
      // must be non-null.
      TimeTracking_BillableStatus_ResponseAdapter.list().nullable().present().toJson(writer,
          customScalarAdapters, (value.matchesAny as Optional.Present))
    }
    if(value.lessThan is Optional.Present) {
      writer.name("lessThan")
      TimeTracking_BillableStatus_ResponseAdapter.nullable().present().toJson(writer,
          customScalarAdapters, (value.lessThan as Optional.Present))
    }
    if(value.lessThanOrEquals is Optional.Present) {
      writer.name("lessThanOrEquals")
      TimeTracking_BillableStatus_ResponseAdapter.nullable().present().toJson(writer,
          customScalarAdapters, (value.lessThanOrEquals as Optional.Present))
    }
    if(value.greaterThan is Optional.Present) {
      writer.name("greaterThan")
      TimeTracking_BillableStatus_ResponseAdapter.nullable().present().toJson(writer,
          customScalarAdapters, (value.greaterThan as Optional.Present))
    }
    if(value.greaterThanOrEquals is Optional.Present) {
      writer.name("greaterThanOrEquals")
      TimeTracking_BillableStatus_ResponseAdapter.nullable().present().toJson(writer,
          customScalarAdapters, (value.greaterThanOrEquals as Optional.Present))
    }
    if(value.like is Optional.Present) {
      writer.name("like")
      TimeTracking_BillableStatus_ResponseAdapter.nullable().present().toJson(writer,
          customScalarAdapters, (value.like as Optional.Present))
    }
  }
}
