/*
 * Declares the TimeTracking_LocationDetail object type, with no interfaces, plus two argument
 * definitions named first and after for generated selections to reference.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.CompiledArgumentDefinition
import com.apollographql.apollo3.api.ObjectType

class TimeTracking_LocationDetail {
  companion object {
    /**
     * Both argument definitions are built from a name alone, with no other options set.
     */
    val __locationDetail_first: CompiledArgumentDefinition = CompiledArgumentDefinition.Builder("first")
        .build()

    val __locationDetail_after: CompiledArgumentDefinition = CompiledArgumentDefinition.Builder("after")
        .build()

    val type: ObjectType = ObjectType.Builder("TimeTracking_LocationDetail").build()
  }
}
