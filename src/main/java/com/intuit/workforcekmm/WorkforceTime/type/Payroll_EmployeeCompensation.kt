/*
 * Holds the GraphQL object type descriptor for Payroll_EmployeeCompensation, built from its name
 * alone.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.ObjectType

public class Payroll_EmployeeCompensation {
  public companion object {
    public val type: ObjectType = ObjectType.Builder(
      name = "Payroll_EmployeeCompensation"
    ).build()
  }
}
