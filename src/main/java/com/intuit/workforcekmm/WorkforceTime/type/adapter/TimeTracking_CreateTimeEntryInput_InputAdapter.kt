/*
 * Serializes a TimeTracking_CreateTimeEntryInput into request-variable JSON as a flat run of
 * name/value pairs, inside an object the caller has already opened. Only timeFor is written
 * unconditionally. Every other field is guarded by an Optional.Present check, so Optional.Absent
 * omits the key entirely. Nested input objects are handed to their own InputAdapter through obj(),
 * which opens and closes the nested JSON object. billableStatus and v3TransactionLocationType are
 * written through ResponseAdapter objects.
 */
package com.intuit.workforcekmm.WorkforceTime.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.NullableAnyAdapter
import com.apollographql.apollo3.api.NullableBooleanAdapter
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.present
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_CreateTimeEntryInput

public object TimeTracking_CreateTimeEntryInput_InputAdapter :
    Adapter<TimeTracking_CreateTimeEntryInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): TimeTracking_CreateTimeEntryInput {
    // This type appears only in request variables, so decoding it is unsupported and always
    // throws.
    throw IllegalStateException("Input type used in output position")
  }

override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: TimeTracking_CreateTimeEntryInput) {
  // timeFor is the one required key. obj() wraps the nested adapter so that it emits its own
  // braces, giving "timeFor": { ... }.
  writer.name("timeFor")
  TimeTracking_TimeForInput_InputAdapter.obj().toJson(writer, customScalarAdapters, value.timeFor)
  // For example, Optional.Absent writes nothing and Optional.Present(null) writes "date": null.
  // Optional.Present(x) hands x to NullableAnyAdapter, which writes x according to its runtime
  // type.
  if(value.date is Optional.Present) {
      writer.name("date")
      NullableAnyAdapter.present().toJson(writer, customScalarAdapters, value.date)
  }
  if(value.duration is Optional.Present) {
      writer.name("duration")
      // Unlike date, duration goes through the non-nullable IntAdapter, so the Present value must
      // be an Int rather than null.
      IntAdapter.present().toJson(writer, customScalarAdapters, value.duration)
  }
  if(value.v3DurationDetails is Optional.Present) {
      writer.name("v3DurationDetails")
      // present() unwraps the Optional and obj() writes the nested details object. The check above
      // is what keeps Absent from reaching present(), which cannot unwrap it.
      TimeTracking_V3DurationDetailsInput_InputAdapter.obj().present().toJson(writer, customScalarAdapters, value.v3DurationDetails)
  }
  if(value.v3BreakDuration is Optional.Present) {
      writer.name("v3BreakDuration")
      IntAdapter.present().toJson(writer, customScalarAdapters, value.v3BreakDuration)
  }
  if(value.v3BreakDurationDetails is Optional.Present) {
      writer.name("v3BreakDurationDetails")
      TimeTracking_V3BreakDurationDetailsInput_InputAdapter.obj().present().toJson(writer, customScalarAdapters, value.v3BreakDurationDetails)
  }
  if(value.startTime is Optional.Present) {
      writer.name("startTime")
      NullableAnyAdapter.present().toJson(writer, customScalarAdapters, value.startTime)
  }
  if(value.endTime is Optional.Present) {
      writer.name("endTime")
      NullableAnyAdapter.present().toJson(writer, customScalarAdapters, value.endTime)
  }
  if(value.timeZone is Optional.Present) {
      writer.name("timeZone")
      StringAdapter.present().toJson(writer, customScalarAdapters, value.timeZone)
  }
  if(value.timeAgainst is Optional.Present) {
      writer.name("timeAgainst")
      // timeAgainst is a nested input object, serialized by its own InputAdapter in the same way
      // as the duration detail objects.
      TimeTracking_TrackTimeAgainstInput_InputAdapter.obj().present().toJson(writer, customScalarAdapters, value.timeAgainst)
  }
  if(value.classID is Optional.Present) {
      writer.name("classID")
      StringAdapter.present().toJson(writer, customScalarAdapters, value.classID)
  }
  if(value.serviceItemID is Optional.Present) {
      writer.name("serviceItemID")
      StringAdapter.present().toJson(writer, customScalarAdapters, value.serviceItemID)
  }
  if(value.payrollItemID is Optional.Present) {
      writer.name("payrollItemID")
      StringAdapter.present().toJson(writer, customScalarAdapters, value.payrollItemID)
  }
  if(value.departmentID is Optional.Present) {
      writer.name("departmentID")
      StringAdapter.present().toJson(writer, customScalarAdapters, value.departmentID)
  }
  if(value.billableRate is Optional.Present) {
      writer.name("billableRate")
      NullableAnyAdapter.present().toJson(writer, customScalarAdapters, value.billableRate)
  }
  if(value.costRate is Optional.Present) {
      writer.name("costRate")
      NullableAnyAdapter.present().toJson(writer, customScalarAdapters, value.costRate)
  }
  if(value.notes is Optional.Present) {
      writer.name("notes")
      StringAdapter.present().toJson(writer, customScalarAdapters, value.notes)
  }
  if(value.taxable is Optional.Present) {
      writer.name("taxable")
      BooleanAdapter.present().toJson(writer, customScalarAdapters, value.taxable)
  }
  if(value.billableStatus is Optional.Present) {
      writer.name("billableStatus")
      // nullable() lets Optional.Present(null) send an explicit JSON null. A non-null value is
      // written by the status adapter.
      TimeTracking_BillableStatus_ResponseAdapter.nullable().present().toJson(writer, customScalarAdapters, value.billableStatus)
  }
  if(value.v3TransactionLocationType is Optional.Present) {
      writer.name("v3TransactionLocationType")
      TimeTracking_V3TransactionLocationType_ResponseAdapter.nullable().present().toJson(writer, customScalarAdapters, value.v3TransactionLocationType)
  }
  if(value.closedBookPassword is Optional.Present) {
      writer.name("closedBookPassword")
      StringAdapter.present().toJson(writer, customScalarAdapters, value.closedBookPassword)
  }
  // Like taxable, this field uses the non-nullable BooleanAdapter, so a Present value writes true
  // or false and never null.
  if(value.isExported is Optional.Present) {
      writer.name("isExported")
      BooleanAdapter.present().toJson(writer, customScalarAdapters, value.isExported)
  }
  if(value.departmentLabel is Optional.Present) {
      writer.name("departmentLabel")
      // This is the last key written. Fields that are not Present add nothing, so an input with
      // only timeFor set yields a single-key object.
      StringAdapter.present().toJson(writer, customScalarAdapters, value.departmentLabel)
  }
}
}
