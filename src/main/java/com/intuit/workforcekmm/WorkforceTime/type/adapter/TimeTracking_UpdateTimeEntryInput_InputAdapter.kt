/*
 * Serializes a TimeTracking_UpdateTimeEntryInput into GraphQL variable JSON through Apollo's
 * Adapter interface. toJson writes the required id first. It then visits every optional field in a
 * fixed order and writes a key only when that field holds Optional.Present. Scalars go through
 * Apollo's built-in nullable adapters, nested input objects are passed to their own InputAdapter
 * objects wrapped by obj(), and the two enum fields use their ResponseAdapter. The object keeps no
 * state, and everything it writes comes from the value and writer passed in.
 */
package com.intuit.workforcekmm.WorkforceTime.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableAnyAdapter
import com.apollographql.apollo3.api.NullableBooleanAdapter
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.present
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_UpdateTimeEntryInput

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER", "LocalVariableName",
    "RemoveExplicitTypeArguments", "NestedLambdaShadowedImplicitParameter", "PropertyName",
    "RedundantVisibilityModifier", "RedundantUnitReturnType", "IncorrectFormatting",
    "RemoveRedundantQualifierName", "WildcardImport")
public object TimeTracking_UpdateTimeEntryInput_InputAdapter : Adapter<TimeTracking_UpdateTimeEntryInput> {
  /**
   * Always throws IllegalStateException, because this input type only travels to the server, so
   * reading one from a response is treated as misuse.
   */
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      TimeTracking_UpdateTimeEntryInput = throw IllegalStateException("Input type used in output position")

  /**
   * Writes only name/value pairs and never begins or ends an object. The caller must already have
   * opened one on writer and must close it afterwards, as the obj() wrapper does for the nested
   * inputs below.
   */
  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: TimeTracking_UpdateTimeEntryInput,
  ) {
    // id is the only key written unconditionally, and it uses the non-null StringAdapter, so every
    // serialized update carries it.
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    // Optional.Absent skips the key entirely. Optional.Present writes the name first and then lets
    // a present() adapter unwrap the value, and the writer needs that order to form a valid
    // member.
    if(value.timeFor is Optional.Present) {
      writer.name("timeFor")
      // There is no nullable() in this chain, so a Present timeFor must hold a non-null object,
      // which obj() writes as its own nested JSON object.
      TimeTracking_TimeForInput_InputAdapter.obj().present().toJson(writer,
          customScalarAdapters, (value.timeFor as Optional.Present))
    }
    if(value.date is Optional.Present) {
      writer.name("date")
      // Present(null) emits "date": null, while Absent omits the key. The value itself is written
      // as untyped JSON by NullableAnyAdapter.
      NullableAnyAdapter.present().toJson(writer, customScalarAdapters, (value.date as Optional.Present))
    }
    if(value.duration is Optional.Present) {
      writer.name("duration")
      NullableIntAdapter.present().toJson(writer, customScalarAdapters, (value.duration as
          Optional.Present))
    }
    if(value.v3DurationDetails is Optional.Present) {
      writer.name("v3DurationDetails")
      // Because nullable() sits between obj() and present(), Present(null) writes JSON null here,
      // unlike timeFor.
      TimeTracking_V3DurationDetailsInput_InputAdapter.obj().nullable().present().toJson(writer,
          customScalarAdapters, (value.v3DurationDetails as
          Optional.Present))
    }
    if(value.v3BreakDuration is Optional.Present) {
      writer.name("v3BreakDuration")
      NullableIntAdapter.present().toJson(writer, customScalarAdapters, (value.v3BreakDuration as
          Optional.Present))
    }
    if(value.v3BreakDurationDetails is Optional.Present) {
      writer.name("v3BreakDurationDetails")
      TimeTracking_V3BreakDurationDetailsInput_InputAdapter.obj().nullable().present().toJson(writer,
          customScalarAdapters,
          (value.v3BreakDurationDetails as Optional.Present))
    }
    if(value.startTime is Optional.Present) {
      writer.name("startTime")
      NullableAnyAdapter.present().toJson(writer, customScalarAdapters, (value.startTime as
          Optional.Present))
    }
    if(value.endTime is Optional.Present) {
      writer.name("endTime")
      NullableAnyAdapter.present().toJson(writer, customScalarAdapters, (value.endTime as
          Optional.Present))
    }
    if(value.timeZone is Optional.Present) {
      writer.name("timeZone")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, (value.timeZone as
          Optional.Present))
    }
    if(value.timeAgainst is Optional.Present) {
      writer.name("timeAgainst")
      TimeTracking_TrackTimeAgainstInput_InputAdapter.obj().nullable().present().toJson(writer,
          customScalarAdapters, (value.timeAgainst as Optional.Present))
    }
    if(value.classID is Optional.Present) {
      writer.name("classID")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, (value.classID as
          Optional.Present))
    }
    if(value.serviceItemID is Optional.Present) {
      writer.name("serviceItemID")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, (value.serviceItemID as
          Optional.Present))
    }
    if(value.payrollItemID is Optional.Present) {
      writer.name("payrollItemID")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, (value.payrollItemID as
          Optional.Present))
    }
    if(value.departmentID is Optional.Present) {
      writer.name("departmentID")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, (value.departmentID as
          Optional.Present))
    }
    if(value.billableRate is Optional.Present) {
      writer.name("billableRate")
      NullableAnyAdapter.present().toJson(writer, customScalarAdapters, (value.billableRate as
          Optional.Present))
    }
    if(value.costRate is Optional.Present) {
      writer.name("costRate")
      NullableAnyAdapter.present().toJson(writer, customScalarAdapters, (value.costRate as
          Optional.Present))
    }
    if(value.notes is Optional.Present) {
      writer.name("notes")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, (value.notes as
          Optional.Present))
    }
    // There are three possible outcomes: Present(true) writes "taxable": true, Present(null)
    // writes "taxable": null, and Absent writes nothing.
    if(value.taxable is Optional.Present) {
      writer.name("taxable")
      NullableBooleanAdapter.present().toJson(writer, customScalarAdapters, (value.taxable as
          Optional.Present))
    }
    if(value.billableStatus is Optional.Present) {
      writer.name("billableStatus")
      // The enum is written through its ResponseAdapter, the same one the billable-status filter
      // uses, and nullable() lets Present(null) emit JSON null.
      TimeTracking_BillableStatus_ResponseAdapter.nullable().present().toJson(writer,
          customScalarAdapters, (value.billableStatus as Optional.Present))
    }
    if(value.v3TransactionLocationType is Optional.Present) {
      writer.name("v3TransactionLocationType")
      TimeTracking_V3TransactionLocationType_ResponseAdapter.nullable().present().toJson(writer,
          customScalarAdapters, (value.v3TransactionLocationType as Optional.Present))
    }
    if(value.version is Optional.Present) {
      writer.name("version")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, (value.version as
          Optional.Present))
    }
    if(value.closedBookPassword is Optional.Present) {
      writer.name("closedBookPassword")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, (value.closedBookPassword
          as Optional.Present))
    }
    if(value.sparse is Optional.Present) {
      writer.name("sparse")
      NullableBooleanAdapter.present().toJson(writer, customScalarAdapters, (value.sparse as
          Optional.Present))
    }
    if(value.isExported is Optional.Present) {
      writer.name("isExported")
      NullableBooleanAdapter.present().toJson(writer, customScalarAdapters, (value.isExported as
          Optional.Present))
    }
    // Keys appear in the order of these blocks, ending with departmentLabel. JSON object members
    // are unordered, so reordering the blocks changes the text but not the meaning.
    if(value.departmentLabel is Optional.Present) {
      writer.name("departmentLabel")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, (value.departmentLabel as
          Optional.Present))
    }
  }
}
