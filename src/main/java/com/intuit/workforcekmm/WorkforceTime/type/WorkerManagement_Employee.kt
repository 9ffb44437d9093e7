/*
 * Holds an Apollo object type descriptor named WorkerManagement_Employee, reached through the
 * companion's type.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.ObjectType

class WorkerManagement_Employee {
  companion object {
    val type: ObjectType = ObjectType.Builder("WorkerManagement_Employee").build()
  }
}
