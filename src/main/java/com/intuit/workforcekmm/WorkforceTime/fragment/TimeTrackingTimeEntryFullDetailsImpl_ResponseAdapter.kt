/*
 * Converts the time-entry fragment model and its nested parts to and from JSON in both directions,
 * using the Apollo Kotlin adapter API. Each nested model has its own adapter. Its fromJson walks
 * the object's keys with reader.selectName against its RESPONSE_NAMES list, and its toJson writes
 * the same keys back in the same order. The top adapter hands each object-valued key to a sibling
 * adapter wrapped by obj(), list() or nullable(), so these adapters only read or write the fields
 * inside an object the wrapper has already opened. TimeFor is the only path that reads one object
 * twice, which relies on its caller wrapping it with obj(true) and on reader.rewind().
 */
package com.intuit.workforcekmm.WorkforceTime.fragment

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableAnyAdapter
import com.apollographql.apollo3.api.NullableBooleanAdapter
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.evaluate
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.missingField
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.possibleTypes
import com.intuit.workforcekmm.WorkforceTime.type.adapter.TimeTracking_ApprovalStatusType_ResponseAdapter
import com.intuit.workforcekmm.WorkforceTime.type.adapter.TimeTracking_BillableStatus_ResponseAdapter
import com.intuit.workforcekmm.WorkforceTime.type.adapter.TimeTracking_EntryMethodType_ResponseAdapter
import com.intuit.workforcekmm.WorkforceTime.type.adapter.TimeTracking_TimeForType_ResponseAdapter
import com.intuit.workforcekmm.WorkforceTime.type.adapter.TimeTracking_V3TransactionLocationType_ResponseAdapter

/**
 * Holds one adapter object per model type. None of them keep state between calls: every value
 * being read lives in local variables of fromJson, and RESPONSE_NAMES lists are read-only.
 */
public object TimeTrackingTimeEntryFullDetailsImpl_ResponseAdapter {
  /**
   * Adapter for the whole time entry, the entry point that delegates every nested object to the
   * sibling adapters below.
   */
  public object TimeTrackingTimeEntryFullDetails :
      Adapter<com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails> {
    /**
     * The position of a name in this list is the number selectName returns and the when in
     * fromJson matches, so "id" is 0 and "attachmentsCount" is 30. Inserting or reordering a name
     * without renumbering the branches would store values in the wrong fields. The JSON key
     * "class" appears here unescaped even though the Kotlin property must be backticked.
     */
    public val RESPONSE_NAMES: List<String> = listOf(
      "id",
      "alternateIds",
      "timeForType",
      "timeFor",
      "date",
      "startTime",
      "endTime",
      "duration",
      "v3DurationDetails",
      "v3BreakDuration",
      "v3BreakDurationDetails",
      "timeAgainstContactDAS",
      "class",
      "serviceItem",
      "payrollItem",
      "v3PayrollItem",
      "department",
      "billableRate",
      "costRate",
      "notes",
      "taxable",
      "billableStatus",
      "v3TransactionLocationType",
      "v3TimeChargeId",
      "meta",
      "entryMethod",
      "isOpen",
      "isSubmitted",
      "approvalStatus",
      "isExported",
      "attachmentsCount"
    )

    /**
     * Reads the fields of an already opened object in whatever order they arrive, keeping each in
     * a nullable local until the loop ends, then builds the model. Only id, alternateIds,
     * timeForType and timeFor are required. Any other key that is absent, or present as JSON null,
     * simply stays null in the result.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails {
      // Every local starts as null so that a key that never appeared can be detected after the
      // loop; for the four required fields that null is what leads to missingField.
      var id: String? = null
      var alternateIds:
          List<com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.AlternateId>? =
          null
      var timeForType: com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TimeForType? =
          null
      var timeFor: com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.TimeFor? =
          null
      // The date and time values are held untyped, as whatever NullableAnyAdapter returns; nothing
      // here turns them into a date type, so code that reads the model must interpret them itself.
      var date: Any? = null
      var startTime: Any? = null
      var endTime: Any? = null
      var duration: Int? = null
      var v3DurationDetails:
          com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.V3DurationDetails? =
          null
      var v3BreakDuration: Int? = null
      var v3BreakDurationDetails:
          com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.V3BreakDurationDetails? =
          null
      var timeAgainstContactDAS:
          com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.TimeAgainstContactDAS? =
          null
      // The trailing underscore is needed because class is a Kotlin keyword; the value is passed
      // to the backticked `class` parameter when the model is built.
      var class_: com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.Class? =
          null
      var serviceItem:
          com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.ServiceItem? =
          null
      var payrollItem:
          com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.PayrollItem? =
          null
      var v3PayrollItem:
          com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.V3PayrollItem? =
          null
      var department:
          com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.Department? =
          null
      // The two rates are also untyped Any? values, so no numeric parsing or rounding happens in
      // this adapter.
      var billableRate: Any? = null
      var costRate: Any? = null
      var notes: String? = null
      var taxable: Boolean? = null
      var billableStatus: com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_BillableStatus? =
          null
      var v3TransactionLocationType:
          com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_V3TransactionLocationType? = null
      var v3TimeChargeId: Any? = null
      var meta: com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.Meta? =
          null
      var entryMethod:
          com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_EntryMethodType? = null
      var isOpen: Boolean? = null
      var isSubmitted: Boolean? = null
      var approvalStatus:
          com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_ApprovalStatusType? = null
      var isExported: Boolean? = null
      var attachmentsCount: Int? = null
      // Repeats until selectName gives a result that no numbered branch handles, at which point
      // the else branch leaves the loop. A key that appears twice is read twice, and the later
      // value overwrites the earlier one.
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Uses the non-null StringAdapter, so this key is expected to hold a string rather than
          // JSON null; a missing key is handled separately after the loop.
          0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
          // Neither the list nor its elements carry a nullable() wrapper, so the array and each
          // element are read as non-null. Each element goes through AlternateId inside obj(),
          // which opens and closes that element's object.
          1 -> alternateIds = AlternateId.obj().list().fromJson(reader,
              customScalarAdapters)
          // The enum adapter is used without nullable(), matching timeForType being one of the
          // required fields.
          2 -> timeForType =
              TimeTracking_TimeForType_ResponseAdapter.fromJson(reader, customScalarAdapters)
          // The true argument makes obj buffer the whole timeFor object before TimeFor.fromJson
          // runs. TimeFor relies on that buffer when it calls reader.rewind() to read the same
          // object again for its inline fragments.
          3 -> timeFor = TimeFor.obj(true).fromJson(reader, customScalarAdapters)
          4 -> date = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
          5 -> startTime = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
          6 -> endTime = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
          7 -> duration = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          // nullable() returns null for a JSON null and otherwise passes the value to obj(), so
          // V3DurationDetails itself never sees a null token; the same pattern is used for every
          // optional nested object below.
          8 -> v3DurationDetails =
              V3DurationDetails.obj().nullable().fromJson(reader,
              customScalarAdapters)
          9 -> v3BreakDuration = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          10 -> v3BreakDurationDetails =
              V3BreakDurationDetails.obj().nullable().fromJson(reader,
              customScalarAdapters)
          11 -> timeAgainstContactDAS =
              TimeAgainstContactDAS.obj().nullable().fromJson(reader,
              customScalarAdapters)
          12 -> class_ = Class.obj().nullable().fromJson(reader,
              customScalarAdapters)
          13 -> serviceItem = ServiceItem.obj().nullable().fromJson(reader,
              customScalarAdapters)
          14 -> payrollItem = PayrollItem.obj().nullable().fromJson(reader,
              customScalarAdapters)
          15 -> v3PayrollItem = V3PayrollItem.obj().nullable().fromJson(reader,
              customScalarAdapters)
          16 -> department = Department.obj().nullable().fromJson(reader,
              customScalarAdapters)
          // Like the dates, both rates go through NullableAnyAdapter and keep the raw value from
          // the reader.
          17 -> billableRate = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
          18 -> costRate = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
          19 -> notes = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          20 -> taxable = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
          // Optional enums are wrapped in nullable(), so a JSON null becomes a null enum before
          // the enum adapter is called.
          21 -> billableStatus =
              TimeTracking_BillableStatus_ResponseAdapter.nullable().fromJson(reader,
              customScalarAdapters)
          22 -> v3TransactionLocationType =
              TimeTracking_V3TransactionLocationType_ResponseAdapter.nullable().fromJson(reader,
              customScalarAdapters)
          23 -> v3TimeChargeId = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
          // Meta is optional; when present, its object is read by the Meta adapter at the end of
          // this file.
          24 -> meta = Meta.obj().nullable().fromJson(reader, customScalarAdapters)
          25 -> entryMethod =
              TimeTracking_EntryMethodType_ResponseAdapter.nullable().fromJson(reader,
              customScalarAdapters)
          26 -> isOpen = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
          27 -> isSubmitted = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
          28 -> approvalStatus =
              TimeTracking_ApprovalStatusType_ResponseAdapter.nullable().fromJson(reader,
              customScalarAdapters)
          29 -> isExported = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
          // attachmentsCount is read as a nullable Int, so an absent count and a JSON null both
          // give null rather than 0.
          30 -> attachmentsCount = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Builds the model once the loop has ended. The elvis on each required field calls
      // missingField, which fails the read with that field's name instead of passing null to a
      // non-null parameter. For example, an input holding only "id" gets past id and stops at
      // alternateIds. Optional fields are passed through as read, so an absent key and JSON null
      // both end up as null.
      return com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails(
        id = id ?: missingField(reader, "id"),
        alternateIds = alternateIds ?: missingField(reader, "alternateIds"),
        timeForType = timeForType ?: missingField(reader, "timeForType"),
        timeFor = timeFor ?: missingField(reader, "timeFor"),
        date = date,
        startTime = startTime,
        endTime = endTime,
        duration = duration,
        v3DurationDetails = v3DurationDetails,
        v3BreakDuration = v3BreakDuration,
        v3BreakDurationDetails = v3BreakDurationDetails,
        timeAgainstContactDAS = timeAgainstContactDAS,
        `class` = class_,
        serviceItem = serviceItem,
        payrollItem = payrollItem,
        v3PayrollItem = v3PayrollItem,
        department = department,
        billableRate = billableRate,
        costRate = costRate,
        notes = notes,
        taxable = taxable,
        billableStatus = billableStatus,
        v3TransactionLocationType = v3TransactionLocationType,
        v3TimeChargeId = v3TimeChargeId,
        meta = meta,
        entryMethod = entryMethod,
        isOpen = isOpen,
        isSubmitted = isSubmitted,
        approvalStatus = approvalStatus,
        isExported = isExported,
        attachmentsCount = attachmentsCount
      )
    }

    /**
     * Writes every key in the same order as RESPONSE_NAMES, including keys whose value is null,
     * which the nullable adapters write as JSON null. The method only writes name and value pairs,
     * so the caller must open and close the surrounding object.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails
    ) {
      // Written with the non-null StringAdapter, mirroring the read side, because the model's id
      // is required.
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)

      writer.name("alternateIds")
      // The list adapter writes an array, and obj() opens and closes one object for each
      // AlternateId.
      AlternateId.obj().list().toJson(writer, customScalarAdapters,
          value.alternateIds)

      writer.name("timeForType")
      TimeTracking_TimeForType_ResponseAdapter.toJson(writer, customScalarAdapters,
          value.timeForType)

      writer.name("timeFor")
      // Goes through the same buffered obj(true) wrapper as the read side. TimeFor.toJson writes
      // its fragment fields into the same object as __typename.
      TimeFor.obj(true).toJson(writer, customScalarAdapters, value.timeFor)

      writer.name("date")
      NullableAnyAdapter.toJson(writer, customScalarAdapters, value.date)

      writer.name("startTime")
      NullableAnyAdapter.toJson(writer, customScalarAdapters, value.startTime)

      writer.name("endTime")
      NullableAnyAdapter.toJson(writer, customScalarAdapters, value.endTime)

      writer.name("duration")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.duration)

      writer.name("v3DurationDetails")
      V3DurationDetails.obj().nullable().toJson(writer,
          customScalarAdapters, value.v3DurationDetails)

      writer.name("v3BreakDuration")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.v3BreakDuration)

      writer.name("v3BreakDurationDetails")
      V3BreakDurationDetails.obj().nullable().toJson(writer,
          customScalarAdapters, value.v3BreakDurationDetails)

      writer.name("timeAgainstContactDAS")
      TimeAgainstContactDAS.obj().nullable().toJson(writer,
          customScalarAdapters, value.timeAgainstContactDAS)

      // The JSON key is class, while the model property is the backticked Kotlin `class`.
      writer.name("class")
      Class.obj().nullable().toJson(writer, customScalarAdapters, value.`class`)

      writer.name("serviceItem")
      ServiceItem.obj().nullable().toJson(writer, customScalarAdapters,
          value.serviceItem)

      writer.name("payrollItem")
      PayrollItem.obj().nullable().toJson(writer, customScalarAdapters,
          value.payrollItem)

      writer.name("v3PayrollItem")
      V3PayrollItem.obj().nullable().toJson(writer, customScalarAdapters,
          value.v3PayrollItem)

      writer.name("department")
      Department.obj().nullable().toJson(writer, customScalarAdapters,
          value.department)

      writer.name("billableRate")
      // Untyped values are written back through NullableAnyAdapter exactly as stored, so whatever
      // shape was read comes back out unchanged.
      NullableAnyAdapter.toJson(writer, customScalarAdapters, value.billableRate)

      writer.name("costRate")
      NullableAnyAdapter.toJson(writer, customScalarAdapters, value.costRate)

      writer.name("notes")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.notes)

      writer.name("taxable")
      NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.taxable)

      writer.name("billableStatus")
      // nullable() writes JSON null for a null enum and otherwise delegates to the enum adapter.
      TimeTracking_BillableStatus_ResponseAdapter.nullable().toJson(writer,
          customScalarAdapters, value.billableStatus)

      writer.name("v3TransactionLocationType")
      TimeTracking_V3TransactionLocationType_ResponseAdapter.nullable().toJson(writer,
          customScalarAdapters, value.v3TransactionLocationType)

      writer.name("v3TimeChargeId")
      NullableAnyAdapter.toJson(writer, customScalarAdapters, value.v3TimeChargeId)

      writer.name("meta")
      // A null meta becomes JSON null; otherwise the Meta adapter writes its four keys inside an
      // object opened by obj().
      Meta.obj().nullable().toJson(writer, customScalarAdapters, value.meta)

      writer.name("entryMethod")
      TimeTracking_EntryMethodType_ResponseAdapter.nullable().toJson(writer,
          customScalarAdapters, value.entryMethod)

      writer.name("isOpen")
      NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.isOpen)

      writer.name("isSubmitted")
      NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.isSubmitted)

      writer.name("approvalStatus")
      TimeTracking_ApprovalStatusType_ResponseAdapter.nullable().toJson(writer,
          customScalarAdapters, value.approvalStatus)

      writer.name("isExported")
      NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.isExported)

      writer.name("attachmentsCount")
      // attachmentsCount is written last, matching its final place in RESPONSE_NAMES.
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.attachmentsCount)
    }
  }

  /**
   * Both fields are optional, so an element of alternateIds written as {} still yields an
   * AlternateId whose id and nameSpace are both null.
   */
  public object AlternateId :
      Adapter<com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.AlternateId> {
    /**
     * Index 0 is id and index 1 is nameSpace, and the branches in fromJson depend on that order.
     */
    public val RESPONSE_NAMES: List<String> = listOf(
      "id",
      "nameSpace"
    )

    /**
     * Fills the two locals in whatever order the keys arrive and returns without any missingField
     * check, because neither field is required.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.AlternateId {
      var id: String? = null
      var nameSpace: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> id = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> nameSpace = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.AlternateId(
        id = id,
        nameSpace = nameSpace
      )
    }

    /**
     * Writes both keys every time, using JSON null for any field that is null.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.AlternateId
    ) {
      writer.name("id")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.id)

      writer.name("nameSpace")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.nameSpace)
    }
  }

  /**
   * Handles the polymorphic timeFor value. The first pass reads only __typename. The concrete
   * fields then come from whichever inline-fragment adapter matches that type name, after the
   * reader has been rewound.
   */
  public object TimeFor :
      Adapter<com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.TimeFor> {
    /**
     * Only __typename is listed, so the first pass picks up no other key; id is read later by the
     * fragment adapters.
     */
    public val RESPONSE_NAMES: List<String> = listOf(
      "__typename"
    )

    /**
     * Expects a rewindable reader, which the obj(true) wrapper at the call site in the top adapter
     * provides.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.TimeFor {
      // Both fragment slots start as null and stay null unless the type check for that fragment
      // succeeds.
      var __typename: String? = null
      var onWorkerManagement_Employee:
          com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.OnWorkerManagement_Employee? =
          null
      var onCommerce_Vendor:
          com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.OnCommerce_Vendor? =
          null
      // Collects __typename only; the loop ends on any selectName result other than 0.
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Copied into a val so the null check smart-casts it to String for the evaluate calls and
      // the constructor.
      val __typename_ = __typename
      // A timeFor object without __typename cannot be matched to any fragment, so the read fails
      // here with an IllegalStateException instead of returning an object whose fragments are both
      // null.
      if (__typename_ == null) {
        throw IllegalStateException("__typename was not found")
      } else {
        // Begin inline fragments block
        run {
          // possibleTypes builds a condition that holds when the type name is one of the names it
          // lists, here a single name, and evaluate tests __typename_ against it. With __typename
          // "WorkerManagement_Employee" this branch reads the employee fragment; with
          // "Commerce_Vendor" it leaves onWorkerManagement_Employee null.
          if (possibleTypes("WorkerManagement_Employee").evaluate(
                  customScalarAdapters.adapterContext.variables(), __typename_, customScalarAdapters.adapterContext,
              null)) {
            // Moves back to the start of the buffered timeFor object, because the loop above has
            // already gone past __typename and the fragment adapter must scan all the keys again
            // to find id.
            reader.rewind()
            onWorkerManagement_Employee = OnWorkerManagement_Employee.fromJson(reader,
                customScalarAdapters)
          } else {
            null
          }
        }
        // Tested independently of the first check. Each check names one distinct type and
        // __typename is a single string, so at most one fragment is filled; a type name matching
        // neither leaves both null.
        run {
          if (possibleTypes("Commerce_Vendor").evaluate(
                  customScalarAdapters.adapterContext.variables(), __typename_, customScalarAdapters.adapterContext,
              null)) {
            // Rewinds again so the vendor fragment also starts from the first key of the object.
            reader.rewind()
            onCommerce_Vendor = OnCommerce_Vendor.fromJson(reader, customScalarAdapters)
          } else {
            null
          }
        }
        // End inline fragments block
        return com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.TimeFor(
          __typename = __typename_,
          onWorkerManagement_Employee = onWorkerManagement_Employee,
          onCommerce_Vendor = onCommerce_Vendor
        )
      }
    }

    /**
     * Writes __typename first and then the fields of any non-null fragment directly into the same
     * object. The output is a flat object, such as __typename followed by id, not a nested one.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.TimeFor
    ) {
      writer.name("__typename")
      // __typename is always written, because fromJson cannot read this object back without it.
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

      // Begin inline fragments block
      value.onWorkerManagement_Employee?.let { OnWorkerManagement_Employee.toJson(writer,
          customScalarAdapters, it) }
      // A null fragment writes nothing. If __typename matched neither type, only __typename ends
      // up in the object.
      value.onCommerce_Vendor?.let { OnCommerce_Vendor.toJson(writer, customScalarAdapters, it) }
      // End inline fragments block
    }
  }

  /**
   * Reads the employee fields of timeFor after TimeFor has rewound the reader. It is called
   * directly rather than through obj(), because the object is already open at that point.
   */
  public object OnWorkerManagement_Employee :
      Adapter<com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.OnWorkerManagement_Employee> {
    /**
     * Only id is listed, so __typename and any other keys in the shared object are not read here.
     */
    public val RESPONSE_NAMES: List<String> = listOf(
      "id"
    )

    /**
     * Reads id, and fails through missingField if the object matched the employee type but carries
     * no id.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.OnWorkerManagement_Employee {
      var id: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.OnWorkerManagement_Employee(
        id = id ?: missingField(reader, "id")
      )
    }

    /**
     * Writes only id. TimeFor has already written __typename into the same object, and this method
     * adds its key next to it.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.OnWorkerManagement_Employee
    ) {
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)
    }
  }

  /**
   * Same structure as the employee fragment but bound to the vendor model, and used only when
   * __typename names the vendor type.
   */
  public object OnCommerce_Vendor :
      Adapter<com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.OnCommerce_Vendor> {
    public val RESPONSE_NAMES: List<String> = listOf(
      "id"
    )

    /**
     * Like the employee fragment, reads the object from its start after the rewind and requires
     * id.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.OnCommerce_Vendor {
      var id: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.OnCommerce_Vendor(
        id = id ?: missingField(reader, "id")
      )
    }

    /**
     * Writes id into the object that TimeFor opened, after __typename.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.OnCommerce_Vendor
    ) {
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)
    }
  }

  /**
   * Wraps a single optional customer, so an empty object and an explicit null customer both
   * produce a TimeAgainstContactDAS whose customer is null.
   */
  public object TimeAgainstContactDAS :
      Adapter<com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.TimeAgainstContactDAS> {
    public val RESPONSE_NAMES: List<String> = listOf(
      "customer"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.TimeAgainstContactDAS {
      var customer: com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.Customer? =
          null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // The customer object goes through nullable() and obj(), so the Customer adapter only
          // runs on a real object.
          0 -> customer = Customer.obj().nullable().fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }
      return com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.TimeAgainstContactDAS(
        customer = customer
      )
    }

    /**
     * Always writes the customer key, with JSON null when there is no customer.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.TimeAgainstContactDAS
    ) {
      writer.name("customer")
      Customer.obj().nullable().toJson(writer, customScalarAdapters,
          value.customer)
    }
  }

  /**
   * Customer requires id but not displayName, so an object holding only id still builds a Customer
   * with a null displayName.
   */
  public object Customer :
      Adapter<com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.Customer> {
    public val RESPONSE_NAMES: List<String> = listOf(
      "id",
      "displayName"
    )

    /**
     * Reads id and displayName in any order; the missingField check after the loop applies to id
     * only.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.Customer {
      var id: String? = null
      var displayName: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> displayName = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.Customer(
        id = id ?: missingField(reader, "id"),
        displayName = displayName
      )
    }

    /**
     * Writes id and then displayName, with JSON null for a missing displayName.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.Customer
    ) {
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)

      writer.name("displayName")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.displayName)
    }
  }

  /**
   * Requires id. A class object that is present but has no id fails through missingField, while a
   * null class is handled one level up by nullable().
   */
  public object Class :
      Adapter<com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.Class> {
    public val RESPONSE_NAMES: List<String> = listOf(
      "id"
    )

    /**
     * Single-key read: the loop stores id when it appears and ends on any other selectName result.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.Class {
      var id: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.Class(
        id = id ?: missingField(reader, "id")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.Class
    ) {
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)
    }
  }

  /**
   * Same single required-id structure as Class, bound to the service item model.
   */
  public object ServiceItem :
      Adapter<com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.ServiceItem> {
    public val RESPONSE_NAMES: List<String> = listOf(
      "id"
    )

    /**
     * Fails through missingField when a present serviceItem object lacks id.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.ServiceItem {
      var id: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.ServiceItem(
        id = id ?: missingField(reader, "id")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.ServiceItem
    ) {
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)
    }
  }

  /**
   * Same single required-id structure, bound to the payroll item model.
   */
  public object PayrollItem :
      Adapter<com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.PayrollItem> {
    public val RESPONSE_NAMES: List<String> = listOf(
      "id"
    )

    /**
     * Reads id with StringAdapter and fails through missingField if it is absent.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.PayrollItem {
      var id: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.PayrollItem(
        id = id ?: missingField(reader, "id")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.PayrollItem
    ) {
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)
    }
  }

  /**
   * Same single required-id structure, bound to the separate v3 payroll item model, so each
   * payroll field keeps its own type.
   */
  public object V3PayrollItem :
      Adapter<com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.V3PayrollItem> {
    public val RESPONSE_NAMES: List<String> = listOf(
      "id"
    )

    /**
     * Reads the one id key and requires it, like PayrollItem.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.V3PayrollItem {
      var id: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.V3PayrollItem(
        id = id ?: missingField(reader, "id")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.V3PayrollItem
    ) {
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)
    }
  }

  /**
   * Unlike Class and the item adapters, id is read with NullableStringAdapter and has no
   * missingField check, so an empty department object yields a Department whose id is null.
   */
  public object Department :
      Adapter<com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.Department> {
    public val RESPONSE_NAMES: List<String> = listOf(
      "id"
    )

    /**
     * Returns whatever id was found, null included; nothing after the loop rejects it.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.Department {
      var id: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> id = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.Department(
        id = id
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.Department
    ) {
      writer.name("id")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.id)
    }
  }

  /**
   * hours, minutes and seconds are each optional Ints. Nothing here combines them into a total or
   * checks ranges, so a value such as 90 minutes is kept exactly as given.
   */
  public object V3DurationDetails :
      Adapter<com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.V3DurationDetails> {
    public val RESPONSE_NAMES: List<String> = listOf(
      "hours",
      "minutes",
      "seconds"
    )

    /**
     * Each missing component stays null rather than being treated as 0.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.V3DurationDetails {
      var hours: Int? = null
      var minutes: Int? = null
      var seconds: Int? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> hours = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          1 -> minutes = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          2 -> seconds = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.V3DurationDetails(
        hours = hours,
        minutes = minutes,
        seconds = seconds
      )
    }

    /**
     * Writes all three components in list order, with JSON null for any that are null.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.V3DurationDetails
    ) {
      writer.name("hours")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.hours)

      writer.name("minutes")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.minutes)

      writer.name("seconds")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.seconds)
    }
  }

  /**
   * Same three keys read the same way as V3DurationDetails, but bound to a separate model type, so
   * a change to one adapter does not carry over to the other.
   */
  public object V3BreakDurationDetails :
      Adapter<com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.V3BreakDurationDetails> {
    public val RESPONSE_NAMES: List<String> = listOf(
      "hours",
      "minutes",
      "seconds"
    )

    /**
     * Components are read independently, and any that are absent stay null.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.V3BreakDurationDetails {
      var hours: Int? = null
      var minutes: Int? = null
      var seconds: Int? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> hours = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          1 -> minutes = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          2 -> seconds = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.V3BreakDurationDetails(
        hours = hours,
        minutes = minutes,
        seconds = seconds
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.V3BreakDurationDetails
    ) {
      writer.name("hours")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.hours)

      writer.name("minutes")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.minutes)

      writer.name("seconds")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.seconds)
    }
  }

  /**
   * createdAt and updatedAt are kept untyped, like the top-level dates, while createdBy and
   * version are plain nullable strings. version is therefore read as a string, not a number.
   */
  public object Meta :
      Adapter<com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.Meta> {
    public val RESPONSE_NAMES: List<String> = listOf(
      "createdAt",
      "updatedAt",
      "createdBy",
      "version"
    )

    /**
     * None of the four fields is required, so an empty meta object builds a Meta with all nulls.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.Meta {
      var createdAt: Any? = null
      var updatedAt: Any? = null
      var createdBy: String? = null
      var version: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> createdAt = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
          1 -> updatedAt = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
          2 -> createdBy = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          3 -> version = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.Meta(
        createdAt = createdAt,
        updatedAt = updatedAt,
        createdBy = createdBy,
        version = version
      )
    }

    /**
     * Writes the four keys in RESPONSE_NAMES order; the timestamps go back out through
     * NullableAnyAdapter unchanged.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.intuit.workforcekmm.WorkforceTime.fragment.TimeTrackingTimeEntryFullDetails.Meta
    ) {
      writer.name("createdAt")
      NullableAnyAdapter.toJson(writer, customScalarAdapters, value.createdAt)

      writer.name("updatedAt")
      NullableAnyAdapter.toJson(writer, customScalarAdapters, value.updatedAt)

      writer.name("createdBy")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.createdBy)

      writer.name("version")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.version)
    }
  }
}
