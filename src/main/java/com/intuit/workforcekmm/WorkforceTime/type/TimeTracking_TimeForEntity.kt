/*
 * Declares the TimeTracking_TimeForEntity union, whose possible types are
 * WorkerManagement_Employee, Commerce_Vendor and TimeTracking_LegacyQboUser.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.UnionType

class TimeTracking_TimeForEntity {
  companion object {
    val type: UnionType = UnionType("TimeTracking_TimeForEntity", 
      WorkerManagement_Employee.type, 
      Commerce_Vendor.type, 
      TimeTracking_LegacyQboUser.type)
  }
}
