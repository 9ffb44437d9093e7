/*
 * Serializes the hours, minutes and seconds of a break duration into GraphQL variable JSON,
 * writing each as an Int key only when its Optional is Present. Values pass through unchanged:
 * Present(90) for minutes writes "minutes": 90, with no carrying into hours and no range check.
 */
package com.intuit.workforcekmm.WorkforceTime.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.present
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_V3BreakDurationDetailsInput

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER", "LocalVariableName",
    "RemoveExplicitTypeArguments", "NestedLambdaShadowedImplicitParameter", "PropertyName",
    "RedundantVisibilityModifier", "RedundantUnitReturnType", "IncorrectFormatting",
    "RemoveRedundantQualifierName", "WildcardImport")
public object TimeTracking_V3BreakDurationDetailsInput_InputAdapter : Adapter<TimeTracking_V3BreakDurationDetailsInput>
    {
  /**
   * Throws IllegalStateException on any call, since this input is only ever written.
   */
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      TimeTracking_V3BreakDurationDetailsInput = throw IllegalStateException("Input type used in output position")

  /**
   * When all three fields are Absent nothing is written, which leaves whatever object the caller
   * opened empty.
   */
  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: TimeTracking_V3BreakDurationDetailsInput,
  ) {
    if(value.hours is Optional.Present) {
      writer.name("hours")
      NullableIntAdapter.present().toJson(writer, customScalarAdapters, (value.hours as
          Optional.Present))
    }
    if(value.minutes is Optional.Present) {
      writer.name("minutes")
      NullableIntAdapter.present().toJson(writer, customScalarAdapters, (value.minutes as
          Optional.Present))
    }
    // Present(null) writes "seconds": null, which differs from Absent, where the key is omitted.
    if(value.seconds is Optional.Present) {
      writer.name("seconds")
      NullableIntAdapter.present().toJson(writer, customScalarAdapters, (value.seconds as
          Optional.Present))
    }
  }
}
