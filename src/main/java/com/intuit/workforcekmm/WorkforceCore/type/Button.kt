/*
 * Holds the Apollo ObjectType descriptor for Button, one member of the ContainerElement union.
 */
package com.intuit.workforcekmm.WorkforceCore.type

import com.apollographql.apollo3.api.ObjectType

public class Button {
  public companion object {
    public val type: ObjectType = ObjectType.Builder(name = "Button").build()
  }
}
