/*
 * Holds one time-tracking entry as Apollo fragment data, built from immutable data classes that
 * carry no logic. The nested classes mirror the entry's sub-objects and are only reachable through
 * the outer class. Fields typed Any? (date, times, rates, charge id, timestamps) carry no Kotlin
 * type here, so callers must cast or convert them.
 */
package com.intuit.workforcekmm.WorkforceTime.fragment

import com.apollographql.apollo3.api.Fragment
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_ApprovalStatusType
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_BillableStatus
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_EntryMethodType
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TimeForType
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_V3TransactionLocationType

data class TimeTrackingTimeEntryFullDetails(
      val id: String,
      val alternateIds: List<AlternateId>,
      val timeForType: TimeTracking_TimeForType,
      val timeFor: TimeFor,
      val date: Any?,
      val startTime: Any?,
      val endTime: Any?,
      val duration: Int?,
      val v3DurationDetails: V3DurationDetails?,
      val v3BreakDuration: Int?,
      val v3BreakDurationDetails: V3BreakDurationDetails?,
      val timeAgainstContactDAS: TimeAgainstContactDAS?,
      val `class`: Class?,
      val serviceItem: ServiceItem?,
      val payrollItem: PayrollItem?,
      val v3PayrollItem: V3PayrollItem?,
      val department: Department?,
      val billableRate: Any?,
      val costRate: Any?,
      val notes: String?,
      val taxable: Boolean?,
      val billableStatus: TimeTracking_BillableStatus?,
      val v3TransactionLocationType: TimeTracking_V3TransactionLocationType?,
      val v3TimeChargeId: Any?,
      val meta: Meta?,
      val entryMethod: TimeTracking_EntryMethodType?,
      val isOpen: Boolean?,
      val isSubmitted: Boolean?,
      val approvalStatus: TimeTracking_ApprovalStatusType?,
      val isExported: Boolean?,
      val attachmentsCount: Int?
) : Fragment.Data {
  /**
   * Both parts may be null, so an alternate id can lack either its value or its namespace.
   */
  data class AlternateId(
    val id: String?,
    val nameSpace: String?
  )

  /**
   * __typename names the concrete type of the worker; the two on* fields are both nullable, so
   * callers should check which one is present before reading an id.
   */
  data class TimeFor(
    val __typename: String,
    val onWorkerManagement_Employee: OnWorkerManagement_Employee?,
    val onCommerce_Vendor: OnCommerce_Vendor?
  )

  data class OnWorkerManagement_Employee(
    val id: String
  )

  data class OnCommerce_Vendor(
    val id: String
  )

  /**
   * Hours, minutes and seconds are separate nullable parts; nothing here ties them to the plain
   * duration field.
   */
  data class V3DurationDetails(
    val hours: Int?,
    val minutes: Int?,
    val seconds: Int?
  )

  /**
   * Same shape as V3DurationDetails but a distinct type, so break and work durations cannot be
   * swapped by accident.
   */
  data class V3BreakDurationDetails(
    val hours: Int?,
    val minutes: Int?,
    val seconds: Int?
  )

  data class TimeAgainstContactDAS(
    val customer: Customer?
  )

  data class Customer(
    val id: String,
    val displayName: String?
  )

  data class Class(
    val id: String
  )

  data class ServiceItem(
    val id: String
  )

  data class PayrollItem(
    val id: String
  )

  data class V3PayrollItem(
    val id: String
  )

  data class Department(
    val id: String?
  )

  /**
   * Timestamps are untyped, while createdBy and version are plain strings.
   */
  data class Meta(
    val createdAt: Any?,
    val updatedAt: Any?,
    val createdBy: String?,
    val version: String?
  )
}
