/*
 * Holds the ObjectType descriptor for Spacer, a ContainerElement member that selects only
 * __typename.
 */
package com.intuit.workforcekmm.WorkforceCore.type

import com.apollographql.apollo3.api.ObjectType

public class Spacer {
  public companion object {
    public val type: ObjectType = ObjectType.Builder(name = "Spacer").build()
  }
}
