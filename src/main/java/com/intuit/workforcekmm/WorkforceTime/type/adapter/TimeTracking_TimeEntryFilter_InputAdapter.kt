/*
 * Turns a TimeEntryFilter input object into GraphQL request JSON for the Apollo runtime, and
 * refuses to read one back. toJson walks the filter's fields in a fixed order. For each field
 * wrapped in Optional.Present, it writes the field name and then hands the value to a nested
 * adapter. Most fields are themselves filter input objects, written by their own InputAdapter
 * through obj(), while a few are plain booleans. The method writes only name/value pairs, so the
 * enclosing braces come from the caller, such as the obj() wrapper.
 */
package com.intuit.workforcekmm.WorkforceTime.type.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableBooleanAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.present
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TimeEntryFilter

public object TimeTracking_TimeEntryFilter_InputAdapter : Adapter<TimeTracking_TimeEntryFilter> {
  /**
   * Input objects only travel from client to server, so parsing this type means it was placed
   * where a response is read. Throwing makes that misuse fail at once instead of building a
   * half-filled filter.
   */
  public override fun fromJson(reader: JsonReader,
      customScalarAdapters: CustomScalarAdapters): TimeTracking_TimeEntryFilter = throw
      IllegalStateException("Input type used in output position")

  /**
   * The JSON key order follows the order of the checks below, not the order of the class's
   * properties. For example, a filter with date present and customerId set to
   * Optional.Present(null), everything else Absent, writes "customerId": null, then "date": {...},
   * and no other keys.
   */
  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: TimeTracking_TimeEntryFilter
  ) {
    // Absent fields are skipped entirely, which is different from sending null: the server sees no
    // key at all rather than a key whose value is null.
    if (value.timeEntryId is Optional.Present) {
      writer.name("timeEntryId")
      // present() unwraps the Optional, nullable() lets a present null go out as JSON null, and
      // obj() wraps the nested filter adapter so its fields land inside their own braces.
      TimeTracking_V3IDFilter_InputAdapter.obj().nullable().present().toJson(writer,
          customScalarAdapters, value.timeEntryId)
    }

    if (value.timeForEntityId is Optional.Present) {
      writer.name("timeForEntityId")
      TimeTracking_V3IDFilter_InputAdapter.obj().nullable().present().toJson(writer,
          customScalarAdapters, value.timeForEntityId)
    }

    if (value.serviceItemId is Optional.Present) {
      writer.name("serviceItemId")
      TimeTracking_V3IDFilter_InputAdapter.obj().nullable().present().toJson(writer,
          customScalarAdapters, value.serviceItemId)
    }

    if (value.customerId is Optional.Present) {
      writer.name("customerId")
      TimeTracking_V3IDFilter_InputAdapter.obj().nullable().present().toJson(writer,
          customScalarAdapters, value.customerId)
    }

    if (value.date is Optional.Present) {
      writer.name("date")
      TimeTracking_V3DateFilter_InputAdapter.obj().nullable().present().toJson(writer,
          customScalarAdapters, value.date)
    }

    if (value.projectId is Optional.Present) {
      writer.name("projectId")
      TimeTracking_V3IDFilter_InputAdapter.obj().nullable().present().toJson(writer,
          customScalarAdapters, value.projectId)
    }

    if (value.classId is Optional.Present) {
      writer.name("classId")
      TimeTracking_V3IDFilter_InputAdapter.obj().nullable().present().toJson(writer,
          customScalarAdapters, value.classId)
    }

    if (value.departmentId is Optional.Present) {
      writer.name("departmentId")
      TimeTracking_V3IDFilter_InputAdapter.obj().nullable().present().toJson(writer,
          customScalarAdapters, value.departmentId)
    }

    if (value.payrollItemId is Optional.Present) {
      writer.name("payrollItemId")
      TimeTracking_V3IDFilter_InputAdapter.obj().nullable().present().toJson(writer,
          customScalarAdapters, value.payrollItemId)
    }

    if (value.billableStatus is Optional.Present) {
      writer.name("billableStatus")
      TimeTracking_V3BillableStatusFilter_InputAdapter.obj().nullable().present().toJson(writer,
          customScalarAdapters, value.billableStatus)
    }

    if (value.taxable is Optional.Present) {
      writer.name("taxable")
      TimeTracking_V3BooleanFilter_InputAdapter.obj().nullable().present().toJson(writer,
          customScalarAdapters, value.taxable)
    }

    if (value.billableRate is Optional.Present) {
      writer.name("billableRate")
      TimeTracking_V3DecimalFilter_InputAdapter.obj().nullable().present().toJson(writer,
          customScalarAdapters, value.billableRate)
    }

    if (value.duration is Optional.Present) {
      writer.name("duration")
      TimeTracking_V3IntFilter_InputAdapter.obj().nullable().present().toJson(writer,
          customScalarAdapters, value.duration)
    }

    if (value.breakDuration is Optional.Present) {
      writer.name("breakDuration")
      TimeTracking_V3IntFilter_InputAdapter.obj().nullable().present().toJson(writer,
          customScalarAdapters, value.breakDuration)
    }

    if (value.lastModifiedTime is Optional.Present) {
      writer.name("lastModifiedTime")
      TimeTracking_V3DateTimeFilter_InputAdapter.obj().nullable().present().toJson(writer,
          customScalarAdapters, value.lastModifiedTime)
    }

    if (value.createdTime is Optional.Present) {
      writer.name("createdTime")
      TimeTracking_V3DateTimeFilter_InputAdapter.obj().nullable().present().toJson(writer,
          customScalarAdapters, value.createdTime)
    }

    if (value.timeChargeTransactionId is Optional.Present) {
      writer.name("timeChargeTransactionId")
      TimeTracking_V3IDFilter_InputAdapter.obj().nullable().present().toJson(writer,
          customScalarAdapters, value.timeChargeTransactionId)
    }

    // isOpen is sent as a bare nullable boolean, unlike taxable and isDeleted, which take a
    // boolean filter object. Swapping adapters here would change the JSON shape the server
    // receives.
    if (value.isOpen is Optional.Present) {
      writer.name("isOpen")
      NullableBooleanAdapter.present().toJson(writer, customScalarAdapters, value.isOpen)
    }

    if (value.isExported is Optional.Present) {
      writer.name("isExported")
      NullableBooleanAdapter.present().toJson(writer, customScalarAdapters, value.isExported)
    }

    if (value.isDeleted is Optional.Present) {
      writer.name("isDeleted")
      TimeTracking_V3BooleanFilter_InputAdapter.obj().nullable().present().toJson(writer,
          customScalarAdapters, value.isDeleted)
    }

    if (value.timeBreakId is Optional.Present) {
      writer.name("timeBreakId")
      TimeTracking_V3IDFilter_InputAdapter.obj().nullable().present().toJson(writer,
          customScalarAdapters, value.timeBreakId)
    }
  }
}
