/*
 * Holds the ObjectType descriptor for DynamicView, the type of the getFTUView root field.
 */
package com.intuit.workforcekmm.WorkforceCore.type

import com.apollographql.apollo3.api.ObjectType

public class DynamicView {
  public companion object {
    public val type: ObjectType = ObjectType.Builder(name = "DynamicView").build()
  }
}
