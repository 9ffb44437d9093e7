/*
 * Holds the ObjectType descriptor for Title, a ContainerElement member whose selection reads text.
 */
package com.intuit.workforcekmm.WorkforceCore.type

import com.apollographql.apollo3.api.ObjectType

public class Title {
  public companion object {
    public val type: ObjectType = ObjectType.Builder(name = "Title").build()
  }
}
