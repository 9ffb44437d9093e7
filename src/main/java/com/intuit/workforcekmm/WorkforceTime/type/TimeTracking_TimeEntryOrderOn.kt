/*
 * Lists the fields that time entries can be ordered on, each with the raw string used for it in
 * the schema. The companion's EnumType names the sixteen schema values, and knownEntries returns
 * the matching sixteen constants. safeValueOf maps a raw string back to a constant and falls back
 * to UNKNOWN__ instead of throwing.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.EnumType

enum class TimeTracking_TimeEntryOrderOn(
  val rawValue: String
) {
  TIME_ENTRY_ID("TIME_ENTRY_ID"),
  TIME_FOR_ID("TIME_FOR_ID"),
  SERVICE_ITEM_ID("SERVICE_ITEM_ID"),
  CUSTOMER_ID("CUSTOMER_ID"),
  DATE("DATE"),
  CLASS_ID("CLASS_ID"),
  DEPARTMENT_ID("DEPARTMENT_ID"),
  PAYROLL_ITEM_ID("PAYROLL_ITEM_ID"),
  BILLABLE_STATUS("BILLABLE_STATUS"),
  TAXABLE("TAXABLE"),
  BILLABLE_RATE("BILLABLE_RATE"),
  DURATION("DURATION"),
  BREAK_DURATION("BREAK_DURATION"),
  LAST_MODIFIED_TIME("LAST_MODIFIED_TIME"),
  CREATED_TIME("CREATED_TIME"),
  INVOICE_ID("INVOICE_ID"),
  /**
   * Catch-all for raw values this client does not recognise; it is left out of both type and
   * knownEntries.
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    val type: EnumType = EnumType(
      "TimeTracking_TimeEntryOrderOn", listOf(
      "TIME_ENTRY_ID", 
      "TIME_FOR_ID", 
      "SERVICE_ITEM_ID", 
      "CUSTOMER_ID", 
      "DATE", 
      "CLASS_ID", 
      "DEPARTMENT_ID", 
      "PAYROLL_ITEM_ID", 
      "BILLABLE_STATUS", 
      "TAXABLE", 
      "BILLABLE_RATE", 
      "DURATION", 
      "BREAK_DURATION", 
      "LAST_MODIFIED_TIME", 
      "CREATED_TIME", 
      "INVOICE_ID"
      )
    )

    /**
     * This is a getter, so each access builds a new list; its order follows the declaration order.
     */
    val knownEntries: List<TimeTracking_TimeEntryOrderOn>
      get() = listOf(
      TIME_ENTRY_ID,
      TIME_FOR_ID,
      SERVICE_ITEM_ID,
      CUSTOMER_ID,
      DATE,
      CLASS_ID,
      DEPARTMENT_ID,
      PAYROLL_ITEM_ID,
      BILLABLE_STATUS,
      TAXABLE,
      BILLABLE_RATE,
      DURATION,
      BREAK_DURATION,
      LAST_MODIFIED_TIME,
      CREATED_TIME,
      INVOICE_ID,
    )
    @Deprecated("Use knownEntries instead", replaceWith = ReplaceWith("this.knownEntries"))
    fun knownValues(): Array<TimeTracking_TimeEntryOrderOn> = knownEntries.toTypedArray()

    /**
     * Searches every constant by rawValue and is case-sensitive: "DATE" gives DATE, while "date"
     * or "FOO" gives UNKNOWN__. "UNKNOWN__" itself also matches UNKNOWN__.
     */
    fun safeValueOf(rawValue: String): TimeTracking_TimeEntryOrderOn = entries.firstOrNull { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
